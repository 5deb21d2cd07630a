/*
 * Shows a modal phone-number login: the user requests an SMS verification code, then submits the
 * number and code to the user center, and the outcome goes to the confirm listener. onCreate
 * inflates the layout, binds the views in initView and then wires the handlers in initEvent, so
 * the views exist only after the dialog is first created. The code button, the waitingForCode flag
 * and the 60-second timer work together to block repeat requests. A tap disables the button, a
 * successful request starts the countdown, and either a failed request or the end of the countdown
 * enables it again. Closing is left to the cancel listener.
 */
package com.misarel.hei.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.RegexUtils;
import com.misarel.hei.core.R;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;

public class MobileLoginDialog extends Dialog {
    /**
     * Prefix added to every log message from this dialog.
     */
    private static final String TAG = "[MobileLoginDialog]  ";
    private EditText phoneNum;
    private EditText phoneCode;
    private ImageButton close;
    private TextView submit;
    private TextView getCode;
    /**
     * Context given at construction; used for toasts and passed to the network helper.
     */
    private Context context;
    /**
     * Both listeners may be null, so every callback checks for null before calling.
     */
    private onCancelClickListener noOnclickListener;
    private onConfrimClickListener yesOnclickListener;
    /** True from a code request until its cooldown ends or the request fails. */
    private boolean waitingForCode;
    /**
     * Cooldown of 60000 ms that ticks every 1000 ms; it starts only after a successful code
     * request, and dismiss cancels it.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            //millisUntilFinished 剩余时间ms
            long time = millisUntilFinished / 1000;
            // A zero-second tick resets the button at once instead of showing "0s".
            if (time == 0) {
                onFinish();
            }
            if (time != 0) {
                getCode.setText(time + "s后可重新获取");
            }
        }

        @Override
        public void onFinish() {
            // Clearing the flag lets the phone-number watcher control the button again.
            waitingForCode = false;
            getCode.setClickable(true);
            getCode.setBackgroundResource(R.drawable.he_bg_btn_clicked);
            getCode.setText("获取验证码");
        }
    };

    public MobileLoginDialog(Context context) {
        super(context, R.style.HeDialog);
        this.context = context;
    }

    public void setOnCancelClickListener(onCancelClickListener listener) {
        this.noOnclickListener = listener;
    }

    public void setOnConfirmclickListener(onConfrimClickListener listener) {
        this.yesOnclickListener = listener;
    }

    // A running countdown ends with the dialog, so it no longer updates its views.
    @Override
    public void dismiss() {
        timer.cancel();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_login_phonenum);
        //按空白处不能取消对话框
        setCanceledOnTouchOutside(false);
        // initView must run before initEvent, because the handlers use the views that it finds.
        initView();
        initEvent();
    }

    private void initEvent() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneNum.getText().toString();
                String code = phoneCode.getText().toString();
                // Both fields must be non-empty, or the tap is ignored with no feedback; the
                // number's format is checked only when a code is requested, not here.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    return;
                }
                loginWithMobile(phone, code);
            }
        });

        // Close only notifies the cancel listener; the dialog does not dismiss itself, so that is
        // up to the listener.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onCloseClick();
                }
            }
        });

        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneNum.getText().toString();
                if (RegexUtils.isMobile(phone)) {
                    HeLog.d(TAG + "点击获取验证码");
                    // The flag and the disabled button are set before the request is sent, so a
                    // second tap cannot send another request while one is in progress.
                    waitingForCode = true;
                    getCode.setClickable(false);
                    getCode.setBackgroundResource(R.drawable.he_bg_btn_normal);
                    getVerifyCode(phone);
                } else {
                    HeLog.d(TAG + "手机号格式错误");
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The code button is only clickable while the typed number passes the mobile format
            // check, and stays disabled while a code request or its cooldown runs.
            @Override
            public void afterTextChanged(Editable s) {
                // While a request or its cooldown is running, editing the number must not enable
                // the button again.
                if (waitingForCode) {
                    return;
                }
                String phone = phoneNum.getText().toString();
                if (RegexUtils.isMobile(phone)) {
                    getCode.setClickable(true);
                    getCode.setBackgroundResource(R.drawable.he_bg_btn_clicked);
                } else {
                    getCode.setClickable(false);
                    getCode.setBackgroundResource(R.drawable.he_bg_btn_normal);
                }
            }
        });
    }

    private void initView() {
        phoneNum = findViewById(R.id.he_login_et_num);
        phoneCode = findViewById(R.id.he_login_et_code);
        close = findViewById(R.id.he_login_btn_close);
        submit = findViewById(R.id.he_login_btn_confirm);
        getCode = findViewById(R.id.he_login_tv_code);
    }

    /**
     * Sends the platform, the channel "mobile", the app id and the phone number to the user
     * center; the result decides whether the cooldown starts or the button is restored at once.
     */
    private void getVerifyCode(String phone) {
        Parameter parameter = new Parameter();
        parameter.add("platform", HeSDKBuilder.getInstance().getDcPlatform());
        parameter.add("channelName", "mobile");
        parameter.add("appId", HeSDKBuilder.getInstance().getAppId());
        parameter.add("phone", phone);
        HeSDKUserCenterHelper.getInstance().getVerifyCode(context, parameter, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode code, String result) {
                if (code == ResultCode.SUCCESS) {
                    //开始倒计时
                    HeLog.d(TAG + "获取验证码成功");
                    timer.start();
                } else {
                    // Failure undoes the state set when the button was tapped, so the user can
                    // retry straight away.
                    HeLog.d(TAG + "获取验证码失败 " + result);
                    Toast.makeText(context, "验证码获取失败", Toast.LENGTH_SHORT).show();
                    waitingForCode = false;
                    getCode.setClickable(true);
                    getCode.setBackgroundResource(R.drawable.he_bg_btn_clicked);
                    getCode.setText("获取验证码");
                }
            }
        });
    }

    /**
     * Sends the same fields as the code request plus the code. On success the raw result string
     * goes to the confirm listener, and on failure the result text is shown as a toast. Neither
     * branch dismisses the dialog.
     */
    private void loginWithMobile(String phone, String code) {
        Parameter parameter = new Parameter();
        parameter.add("platform", HeSDKBuilder.getInstance().getDcPlatform());
        parameter.add("channelName", "mobile");
        parameter.add("appId", HeSDKBuilder.getInstance().getAppId());
        parameter.add("phone", phone);
        parameter.add("code", code);
        HeSDKUserCenterHelper.getInstance().loginUserCenter(context, parameter, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode code, String result) {
                if (code == ResultCode.SUCCESS) {
                    HeLog.d(TAG + "登录成功");
                    if (yesOnclickListener != null) {
                        yesOnclickListener.onConfrimClick(result);
                    }
                } else {
                    HeLog.d(TAG + "登录失败");
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Called when the close button is tapped.
     */
    public interface onCancelClickListener {
        void onCloseClick();
    }

    /**
     * Receives the user center's raw response string after a successful login.
     */
    public interface onConfrimClickListener {
        void onConfrimClick(String result);
    }
}
