/*
 * Wraps the payment service endpoints: order creation, purchase validation, cancellation,
 * lost-order check, client config and getinfo, all on one shared instance. Each call resolves the
 * host with getPaymentHost and attaches the same cached sdk-* headers from getHeSDKHeader. It then
 * posts the caller's Parameter form and maps the JSON reply to HeSDKNetCallback result codes, or
 * to HeSDKCreatOrderCallback for order creation. In these replies code 0 means success and the
 * payload sits under "ret". Host and headers are both computed on first use and then kept, so
 * setPaymentVersion must run before the first request for the version to reach the URL.
 */
package com.misarel.hei.net.payment;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.android.utils.UDIDUtils;
import com.misarel.hei.net.callback.HeSDKCreatOrderCallback;
import com.misarel.hei.net.callback.HeSDKNetCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HeSDKPaymentHelper {
    private static final String TAG = "[HeSDKPaymentHelper] ";
    private static final String PAYMENT_OVERSEA = "https://pay2.pay-global.example/";
    private static final String PAYMENT_CN = "https://webpay2.pay-cn.example/";
    private static final String PAYMENT_TW = "https://pay2.pay-global.example/";
    /**
     * Selected only when gsp_dc_serverNode is exactly "TEST" and no gsp_payment_host is
     * configured.
     */
    private static final String PAYMENT_TEST = "http://gts.pay-test.example:8090/";

    /**
     * Created lazily by getInstance, so payHost, version and the header set are shared by all
     * callers.
     */
    public static HeSDKPaymentHelper mInstance;
    /**
     * Optional path segment appended to the resolved host; an empty string adds nothing.
     */
    private String version = "";
    private String payHost = "";
    /**
     * Null until the first request builds it, then reused unchanged.
     */
    private Parameter parameter = null;

    public static HeSDKPaymentHelper getInstance() {
        if (mInstance == null)
            mInstance = new HeSDKPaymentHelper();
        return mInstance;
    }

    private HeSDKPaymentHelper() {

    }

    public void setPaymentVersion(String version) {
        this.version = version;
    }

    /**
     * The headers are built from the first caller's context: the Android ID, appId, channel name
     * and app version name. Every later request sends those same values, even if it passes a
     * different context.
     */
    private Parameter getHeSDKHeader(Context context) {
        if (parameter==null) {
            parameter = new Parameter();
            parameter.add("sdk-udid", UDIDUtils.getAndroidId(context));
            parameter.add("sdk-appid", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId"));
            parameter.add("sdk-channelname", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_channel_name"));
            parameter.add("sdk-gameversion", SysUtils.getVersionName(context));
        }
        return parameter;
    }

    /**
     * 获取购买接口Host
     */
    public String getPaymentHost(Context context) {
        // This early return also skips the version step below, so a version set after the first
        // resolution never reaches the URL.
        if (!TextUtils.isEmpty(this.payHost)) {
            return this.payHost;
        }
        // An explicit gsp_payment_host entry always wins over the server-node mapping.
        this.payHost = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_payment_host");
        if (TextUtils.isEmpty(this.payHost)) {
            // Example: "TW" selects PAYMENT_TW, "OVERSEA" selects PAYMENT_OVERSEA and "TEST"
            // selects PAYMENT_TEST. Any other value, or no value, selects PAYMENT_CN. Matching is
            // case-sensitive.
            String dcServer = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_serverNode");
            if (!TextUtils.isEmpty(dcServer)) {
                if (dcServer.equals("TW")) {
                    this.payHost = PAYMENT_TW;
                } else if (dcServer.equals("OVERSEA")) {
                    this.payHost = PAYMENT_OVERSEA;
                } else if (dcServer.equals("TEST")) {
                    this.payHost = PAYMENT_TEST;
                } else {
                    this.payHost = PAYMENT_CN;
                }
            } else {
                this.payHost = PAYMENT_CN;
            }

        }
        // Example: a host ending in "/" with version "v2" becomes host + "v2/". Because the result
        // is stored in payHost, the segment is added only once.
        if(!TextUtils.isEmpty(this.version )) {
            this.payHost = this.payHost + this.version + "/";
        }
        return this.payHost;
    }

    /**
     * 主动取消订单
     */
    public void cancelOrders(Context context, Parameter postParams) {
        // Only the response is logged; callers get no result and errors are not examined.
        HttpRequest.POST(context, getPaymentHost(context) + "apiv3/payment/cancel",
                getHeSDKHeader(context), postParams, new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        HeLog.d(TAG + " cancelOrderByOps : " + response);
                    }
                });
    }

    /**
     * 查询丢单的情况。
     */
    public void queryMissOrders(Context context, Parameter postParams, final HeSDKNetCallback callback) {
        // On success the callback receives the checkOrderResults string taken from the "ret"
        // object.
        HttpRequest.POST(context, getPaymentHost(context) + "apiv3/service/order/check",
                getHeSDKHeader(context), postParams, new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                // The payment service reports success as code 0, not 200 as the
                                // certification service does. A missing code also reads as 0
                                // through optInt.
                                if (responseJson.optInt("code") == 0) {
                                    JSONObject retJson = responseJson.optJSONObject("ret");
                                    String checkOrderResults = retJson.optString("checkOrderResults");
                                    callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, checkOrderResults);
                                } else {
                                    String message = responseJson.optString("message");
                                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                                }
                            } catch (JSONException e) {
                                HeLog.e(TAG, "loginUserCenter failed", e);
                                callback.onResult(HeSDKNetCallback.ResultCode.FAILED, e.getMessage());
                            }
                        } else {
                            HeLog.d(TAG + "response 请求失败: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                        }
                    }
                });


    }

    /****
     * 购买成功后向服务器验证订单
     */
    public void netValidateOrder(Context context, Parameter postParams, final HeSDKNetCallback callback) {

        // Result mapping: code 0 gives SUCCESS with the raw "ret" string, code 38 gives RETRY, and
        // any other code gives FAILED with the message. Transport and parse failures give
        // GAME_SERVER_FAILURE instead of FAILED, so callers can tell a rejected order from an
        // unreadable or missing reply.
        HttpRequest.POST(context, getPaymentHost(context) + "apiv3/payment/pay",
                getHeSDKHeader(context), postParams, new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {

                        if (error == null && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                int code = result.optInt("code");
                                String message = result.optString("message");
                                if (code == 0) {
                                    String ret = result.optString("ret");
                                    callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, ret);
                                } else if (code == 38) {
                                    callback.onResult(HeSDKNetCallback.ResultCode.RETRY, message);
                                } else {
                                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                                }
                            } catch (JSONException e) {
                                HeLog.e(TAG, "netValidateOrder  response JSONException", e);
                                // A malformed body is grouped with network failures, not with
                                // server rejections.
                                callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, e.getMessage());
                            }
                        } else {
                            HeLog.d(TAG + "response 请求失败: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                        }
                    }
                });
    }

    /**
     * 创建订单接口
     */
    public void netCreateOrder(Context context, Parameter postParams, final HeSDKCreatOrderCallback callback) {
        // On success the callback gets both the extracted orderId and the full "ret" JSON string,
        // so the caller can read other order fields.
        HttpRequest.POST(context, getPaymentHost(context) + "apiv3/payment/init",
                getHeSDKHeader(context), postParams, new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                if (responseJson.optInt("code") == 0) {
                                    String ret = responseJson.optString("ret");
                                    // "ret" is read as a string and parsed again. When it is
                                    // absent or not a JSON object, the constructor throws
                                    // JSONException, and the catch below reports onFailed with a
                                    // TAG-prefixed message.
                                    JSONObject json = new JSONObject(ret);
                                    String orderId = json.optString("orderId");
                                    // Code 0 alone is not enough: an empty orderId is treated as
                                    // failure and reports the top-level message.
                                    if (!TextUtils.isEmpty(orderId)) {
                                        callback.onSuccess(orderId,ret);
                                    } else {
                                        String message = responseJson.optString("message");
                                        callback.onFailed(message);
                                    }
                                } else {
                                    String message = responseJson.optString("message");
                                    callback.onFailed(message);
                                }
                            } catch (JSONException e) {
                                HeLog.e(TAG, "loginUserCenter failed", e);
                                callback.onFailed(TAG + "netCreateOrder 解析异常: " + e.getMessage());
                            }
                        } else {
                            HeLog.d(TAG + "response 请求失败: " + response);
                            callback.onFailed(response);
                        }
                    }
                });
    }

    /**
     * The callback gets the products from the "ret" object when the server sends new ones, and
     * FAILED otherwise.
     */
    public void getPaymentConfig(final Context context, Parameter postParams, final HeSDKNetCallback callback) {
        HttpRequest.POST(context, getPaymentHost(context) + "apiv3/service/config/client",
                getHeSDKHeader(context), postParams, new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                int code = result.optInt("code");
                                if (code == 0) {
                                    JSONObject retJson = result.optJSONObject("ret");
                                    Object products = retJson.opt("products");
                                    String version = retJson.optString("version");
                                    // The version is saved under he_payconfig_version before
                                    // products are checked, so it is updated even when no new
                                    // products are sent.
                                    HeSharedPreferences.put(context, "he_payconfig_version", version);//存储最新版本,便于每次检测是否更新
                                    // products may be any JSON value and is passed on as its
                                    // toString form. A null or empty value gives FAILED with a
                                    // fixed message telling the caller to keep its local config.
                                    if (products == null || TextUtils.isEmpty(products.toString())) {
                                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "无新版本,以本地为准");
                                    } else {
                                        callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, products.toString());
                                    }
                                } else {
                                    String message = result.optString("message");
                                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                                }
                            } catch (JSONException e) {
                                HeLog.e(TAG, "getPaymentConfig failed", e);
                                callback.onResult(HeSDKNetCallback.ResultCode.FAILED, e.getMessage());
                            }
                        } else {
                            HeLog.d(TAG + "getPaymentConfig response 请求失败: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                        }
                    }
                });


    }

    /**
     * On code 0 the callback receives the "data" string from the "ret" object. As in
     * netValidateOrder, transport and parse failures give GAME_SERVER_FAILURE rather than FAILED.
     */
    public void getInfoEspriseTime(Context context, Parameter postParams, final HeSDKNetCallback callback) {
        HttpRequest.POST(context, getPaymentHost(context) + "apiv3/payment/getinfo",
                getHeSDKHeader(context), postParams, new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                int code = result.optInt("code");
                                String message = result.optString("message");
                                if (code == 0) {
                                    JSONObject ret= result.optJSONObject("ret");
                                    // optString returns an empty string when "data" is absent, so
                                    // SUCCESS can carry an empty payload.
                                    String data = ret. optString("data");
                                    callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, data);
                                } else {
                                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                                }
                            } catch (JSONException e) {
                                HeLog.e(TAG, "getInfoEspriseTime  response JSONException", e);
                                callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, e.getMessage());
                            }
                        } else {
                            HeLog.d(TAG + "response 请求失败: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                        }
                    }
                });
    }
}
