/*
 * Stand-in for the SDK's sign-in (third-party sign-in SDKs are not here): the SDK's own phone
 * login, MobileLoginDialog, stands in for every platform, and NameVarifyDialog asks an
 * unverified user for a real name.
 */
package com.misarel.hei.android.open;

import android.app.Activity;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.hei.adapter.callback.ChannelSDKVerifiedCallback;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKAccountListener;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.view.MobileLoginDialog;
import com.misarel.hei.android.view.NameVarifyDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HeSDKUserCenter {
    private static final String TAG = "[HeSDKUserCenter] ";
    private static final int CODE_SUCCESS = 1;
    private static final int CODE_CANCEL = 2;
    private static HeSDKAccountListener listener;

    public static void setListener(HeSDKAccountListener accountListener) {
        listener = accountListener;
    }

    public static void login(Activity activity, String platform) {
        showLogin(activity, platform, false);
    }

    public static void switchAccount(Activity activity, String platform) {
        showLogin(activity, platform, true);
    }

    private static void showLogin(Activity activity, String platform, final boolean switching) {
        HeLog.i(TAG + "登录平台: " + platform);
        HeSDKAccountHelper.getInstance().setLoginChannelName(platform);
        final MobileLoginDialog dialog = new MobileLoginDialog(activity);
        dialog.setOnConfirmclickListener(new MobileLoginDialog.onConfrimClickListener() {
            @Override
            public void onConfrimClick(String result) {
                dialog.dismiss();
                UserInfo user = UserInfo.getEntry(result);
                if (switching) {
                    listener.onSwitchAccount(CODE_SUCCESS, user, "");
                } else {
                    listener.onLogin(CODE_SUCCESS, user, "");
                }
            }
        });
        dialog.setOnCancelClickListener(new MobileLoginDialog.onCancelClickListener() {
            @Override
            public void onCloseClick() {
                dialog.dismiss();
                if (switching) {
                    listener.onSwitchAccount(CODE_CANCEL, null, "用户取消切换账号");
                } else {
                    listener.onLogin(CODE_CANCEL, null, "用户取消登录");
                }
            }
        });
        dialog.show();
    }

    public static void logout(Activity activity) {
        HeSDKAccountHelper.getInstance().setLoginChannelName(null);
        listener.onLogout(CODE_SUCCESS, "注销成功");
    }

    /** The role data goes to data collection as a role_data event. */
    public static void sumbitUserInfo(Activity activity, UserInfo user) {
        if (user == null) {
            HeLog.e(TAG + "角色数据格式错误");
            return;
        }
        Map<String, String> fields = new HashMap<String, String>();
        JSONObject json = user.toJson();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            fields.put(key, json.optString(key));
        }
        GspDcAgent.getInstance().record("role_data", fields);
    }

    /**
     * A user whose real-name status is stored (the age, keyed by the user id) is answered at
     * once; anyone else gets the real-name dialog.
     */
    public static void getVerifiedInfo(Activity activity, final ChannelSDKVerifiedCallback callback) {
        int age = HeSharedPreferences.getInt(activity, HeSDKBuilder.getInstance().getUserId(), -1);
        if (age >= 0) {
            callback.onResult(true, age >= 18 ? 1 : 0, age);
            return;
        }
        final NameVarifyDialog dialog = new NameVarifyDialog(activity);
        dialog.setOnConfirmclickListener(new NameVarifyDialog.onConfrimClickListener() {
            @Override
            public void onConfrimClick(boolean success, int tip) {
                // A refused request keeps the dialog open, so the user can correct the input.
                if (success) {
                    dialog.dismiss();
                    callback.onResult(true, tip >= 18 ? 1 : 0, tip);
                }
            }
        });
        dialog.setOnCancelClickListener(new NameVarifyDialog.onCancelClickListener() {
            @Override
            public void onCloseClick() {
                dialog.dismiss();
                callback.onResult(false, 0, 0);
            }
        });
        dialog.show();
    }
}
