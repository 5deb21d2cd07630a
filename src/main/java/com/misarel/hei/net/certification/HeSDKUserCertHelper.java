/*
 * Sends real-name certification requests (search, add and update) to a certification service and
 * reports the outcome through HeSDKNetCallback. One shared instance works out the service host on
 * first use and caches it. Every call then builds its URL from that host, an operation path and
 * the configured appId. Each request body is the caller's JSON encrypted by AESCbcUtil with the
 * caller's key and the fixed iv. A successful search decrypts the returned user_info with the same
 * key and iv pair.
 */
package com.misarel.hei.net.certification;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.utils.AESCbcUtil;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.net.callback.HeSDKNetCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state, so the cached host is the only state that the three request methods
 * share.
 */
public class HeSDKUserCertHelper {
    private static final String TAG = "[HeSDKUserCertHelper] ";

    private static final String CERT_OVERSEA = "https://user-certification.cert.example/";
    private static final String CERT_TW = "https://user-certification.cert.example/";
    private static final String CERT_CN = "https://user-certification.cert.example/";
    /**
     * Initialization vector used both to encrypt every request body and to decrypt search results,
     * so one key passed by the caller must work for both directions.
     */
    private static final String iv = "60388c2b8ff94c87";
    /**
     * Created lazily by getInstance, so every caller shares the same cached CERTHost.
     */
    private static HeSDKUserCertHelper mInstance;
    /**
     * An empty string means the host has not been resolved yet; after the first getCertHost call
     * it holds a non-empty value for the life of the instance.
     */
    private String CERTHost = "";

    public static HeSDKUserCertHelper getInstance() {
        if (mInstance == null)
            mInstance = new HeSDKUserCertHelper();
        return mInstance;
    }

    private HeSDKUserCertHelper() {

    }

    /**
     * 获取防沉迷信息接口Host
     */
    public String getCertHost(Context context) {
        // Once resolved, the host is never read again from assets, so later config changes are not
        // seen by this instance.
        if (!TextUtils.isEmpty(CERTHost)) {
            return CERTHost;
        }
        // An explicit gsp_cert_host entry always takes priority over the server-node mapping
        // below.
        CERTHost = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_cert_host");
        if (TextUtils.isEmpty(CERTHost)) {
            // Example: gsp_dc_serverNode "TW" selects CERT_TW and "OVERSEA" selects CERT_OVERSEA.
            // Any other value, including a missing one, selects CERT_CN. The comparison is
            // case-sensitive, so "tw" also selects CN.
            String dcServer = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_serverNode");
            if (!TextUtils.isEmpty(dcServer)) {
                if (dcServer.equals("TW")) {
                    CERTHost = CERT_TW;
                } else if (dcServer.equals("OVERSEA")) {
                    CERTHost = CERT_OVERSEA;
                } else {
                    CERTHost = CERT_CN;
                }
            } else {
                CERTHost = CERT_CN;
            }

        }
        // Paths are appended without a separator, so a configured gsp_cert_host must end with "/"
        // as the constants do.
        return CERTHost;
    }

    /**
     * Example URL: with appId "123" the request goes to host + "user-certification/search/123".
     * The callback runs from the ResponseListener once the reply arrives, not before this method
     * returns.
     */
    public void searchInfo(Context context, JSONObject postParams, String key, final HeSDKNetCallback callback) {
        String appId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId");
        HttpRequest.StringPOST(context, getCertHost(context) + "user-certification/search/" + appId,
                AESCbcUtil.encrypt(postParams.toString(), iv, key),  new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        // Both a transport error and an empty body end as FAILED, with the raw
                        // response as the message, and that response may be null.
                        if (error == null && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // optInt returns 0 when "code" is absent, so such a reply falls
                                // through to the generic branch that reports the server message.
                                int code = result.optInt("code");
                                if (code == 200) {
                                    // Only on code 200 is user_info decrypted, with the same key
                                    // and iv used for the request. A missing field reaches decrypt
                                    // as an empty string.
                                    String decrypt = AESCbcUtil.decrypt(result.optString("user_info"), iv, key);
                                    callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, decrypt);
                                } else if (code == 201) {
                                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "实名信息没查到");
                                } else {
                                    String message = result.optString("message");
                                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                                }
                            } catch (JSONException e) {
                                HeLog.e(TAG, "user-certification search failed", e);
                                callback.onResult(HeSDKNetCallback.ResultCode.FAILED, e.getMessage());

                            }
                        } else {
                            HeLog.d(TAG + "response 请求失败: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                        }
                    }
                });
    }

    /**
     * Posts to the "add" path with the same URL scheme and encryption as searchInfo. No callback
     * is passed in.
     */
    public void addInfo(Context context, JSONObject postParams, String key) {
        String appId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId");
        HttpRequest.StringPOST(context, getCertHost(context) + "user-certification/add/" + appId,
                AESCbcUtil.encrypt(postParams.toString(), iv, key), new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {

                    }
                });
    }

    /**
     * Success needs code 200, as in searchInfo, but the server's message is passed on in both
     * cases and nothing is decrypted.
     */
    public void updateInfo(Context context, JSONObject postParams, String key, final HeSDKNetCallback callback) {
        String appId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId");
        HttpRequest.StringPOST(context, getCertHost(context) + "user-certification/update/" + appId,
                AESCbcUtil.encrypt(postParams.toString(), iv, key), new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        // Transport errors and empty bodies give FAILED with the raw response,
                        // matching searchInfo.
                        if (error == null && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                int code = result.optInt("code");
                                String message = result.optString("message");
                                if (code == 200) {
                                    callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, message);
                                } else {
                                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                                }
                            } catch (JSONException e) {
                                HeLog.e(TAG, "user-certification search failed", e);
                                callback.onResult(HeSDKNetCallback.ResultCode.FAILED, e.getMessage());

                            }
                        } else {
                            HeLog.d(TAG + "response 请求失败: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                        }
                    }
                });
    }


}
