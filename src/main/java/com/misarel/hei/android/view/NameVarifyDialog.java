/*
 * Shows a modal real-name verification form: the user enters a name and an ID number, which are
 * checked locally and then sent to the user center. onCreate inflates the layout, binds the views
 * and then wires the submit and close handlers. A successful response is parsed as an integer
 * status and saved in shared preferences under the current user id. That status then goes to the
 * confirm listener with a success flag, while a failure reports false and 0. Closing is left to
 * the cancel listener.
 */
package com.misarel.hei.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.RegexUtils;
import com.misarel.hei.core.R;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;

public class NameVarifyDialog extends Dialog {
    private static final String TAG = "[NameVarifyDialog]  ";
    private EditText name;
    private EditText idNum;
    private ImageButton close;
    private TextView submit;
    private Context context;
    private onCancelClickListener noOnclickListener;
    private onConfrimClickListener yesOnclickListener;

    public NameVarifyDialog(Context context) {
        super(context, R.style.HeDialog);
        this.context = context;
    }

    public void setOnCancelClickListener(onCancelClickListener listener) {
        this.noOnclickListener = listener;
    }

    public void setOnConfirmclickListener(onConfrimClickListener listener) {
        this.yesOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_nameverify);
        //按空白处不能取消对话框
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = name.getText().toString();
                String realIdNum = idNum.getText().toString();
                // The checks run in order. Empty fields are ignored silently, then the name must
                // pass the Chinese-characters check and the ID must pass the ID-card check; a
                // format failure is only logged, with no message shown to the user.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(realIdNum)) {
                    return;
                }
                //校验姓名
                if (!RegexUtils.checkChinese(realName)) {
                    HeLog.d(TAG + "请输入中文汉字");
                    return;
                }
                //校验身份证号
                if (!RegexUtils.checkIdCard(realIdNum)) {
                    HeLog.d(TAG + "身份证号格式不正确");
                    return;
                }
                realName(realIdNum, realName);
            }
        });
        // Close only notifies the cancel listener; dismissing the dialog is left to it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onCloseClick();
                }
            }
        });
    }

    private void initView() {
        name = findViewById(R.id.he_verify_et_name);
        idNum = findViewById(R.id.he_verify_et_id);
        close = findViewById(R.id.he_verify_btn_close);
        submit = findViewById(R.id.he_verify_btn_confirm);
    }

    /**
     * The parameters come in the order (idNum, name), the reverse of the form's field order, and
     * the caller passes them in that order.
     */
    private void realName(String idNum, String name) {
        Parameter parameter = new Parameter();
        // Only the app id, ID number and name are sent; the user is identified by no other field
        // here.
        parameter.add("appId", HeSDKBuilder.getInstance().getAppId());
        parameter.add("idNum", idNum);
        parameter.add("name", name);
        HeSDKUserCenterHelper.getInstance().getRealName(context, parameter, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode code, String result) {
                if (code == ResultCode.SUCCESS) {
                    HeLog.d(TAG + "实名成功 " + result);
                    //保存实名状态
                    int res = Integer.parseInt(result);
                    // The user id is the key, so each user keeps a separate stored status.
                    HeSharedPreferences.put(context, HeSDKBuilder.getInstance().getUserId(), res);
                    if (yesOnclickListener != null) {
                        yesOnclickListener.onConfrimClick(true,res);
                    }
                } else {
                    HeLog.d(TAG + "实名失败");
                    // On failure the server's result text is shown as a toast, and the listener
                    // gets false with 0 as the status.
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    if (yesOnclickListener != null) {
                        yesOnclickListener.onConfrimClick(false,0);
                    }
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

    public interface onConfrimClickListener {
        /**
         * success tells whether the request succeeded; tip carries the parsed status, or 0 on
         * failure.
         */
        void onConfrimClick(boolean success,int tip);
    }
}
