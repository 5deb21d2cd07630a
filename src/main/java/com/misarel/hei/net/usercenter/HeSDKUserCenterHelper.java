/*
 * Sends user-center requests to a host read from asset config. The phone verification code, phone
 * login and real-name check all go through one POST helper. It turns the JSON answer into a
 * SUCCESS or FAILED result for the caller's HeSDKNetCallback, and only those two result codes are
 * ever produced here.
 */
package com.misarel.hei.net.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.net.callback.HeSDKNetCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HeSDKUserCenterHelper {
    private static final String TAG = "[HeSDKUserCenterHelper] ";

    private static HeSDKUserCenterHelper mInstance;

    /**
     * Created lazily on the first call; every caller shares the one instance, which holds no state
     * of its own.
     */
    public static HeSDKUserCenterHelper getInstance() {
        if (mInstance == null)
            mInstance = new HeSDKUserCenterHelper();
        return mInstance;
    }

    private HeSDKUserCenterHelper() {

    }

    /**
     * 获取用户中心Host
     */
    private String getUserCenterHost(Context context) {
        // post appends the path directly to this value, so any separating slash has to be part of
        // the configured host.
        return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_usercenter_host");
    }

    /**
     * 获取手机验证码
     */
    public void getVerifyCode(Context context, Parameter postParams, final HeSDKNetCallback callback) {
        post(context, "usercenter/code", postParams, callback);
    }

    /**
     * 手机号登录，成功时返回用户信息JSON
     */
    public void loginUserCenter(Context context, Parameter postParams, final HeSDKNetCallback callback) {
        post(context, "usercenter/login", postParams, callback);
    }

    /**
     * 实名认证，成功时返回年龄
     */
    public void getRealName(Context context, Parameter postParams, final HeSDKNetCallback callback) {
        post(context, "usercenter/realname", postParams, callback);
    }

    /**
     * The listener reduces every answer to SUCCESS or FAILED and calls back once for each request.
     */
    private void post(Context context, final String path, Parameter postParams, final HeSDKNetCallback callback) {
        HttpRequest.POST(context, getUserCenterHost(context) + path, null, postParams, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null && !TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // optInt yields 0 when "code" is absent or not numeric, so an answer
                        // without a code counts as success. For example, {"code":0,"ret":"18"}
                        // gives SUCCESS with "18", and {"code":1,"message":"x"} gives FAILED with
                        // "x".
                        if (result.optInt("code") == 0) {
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, result.optString("ret"));
                        } else {
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, result.optString("message"));
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object ends here and is reported as FAILED
                        // with the parser's message.
                        HeLog.e(TAG, path + " failed", e);
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, e.getMessage());
                    }
                } else {
                    // Transport errors and empty bodies are reported as FAILED with the raw
                    // response text, which may be null or empty.
                    HeLog.d(TAG + path + " 请求失败: " + response);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                }
            }
        });
    }
}
