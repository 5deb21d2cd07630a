/*
 * Stand-in for the SDK's billing (the store's billing service is not rebuilt). Orders are made,
 * cancelled, validated and checked on the payment server through HeSDKPaymentHelper; the billing
 * channel itself answers unpaid, unless a test's own call to setChannelAnswersPaid says otherwise.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.content.Context;

import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKPurchaseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.net.callback.HeSDKCreatOrderCallback;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.payment.HeSDKPaymentHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HeSDKPayHelper {
    private static final String TAG = "[HeSDKPayHelper] ";
    private static HeSDKPayHelper mInstance;
    private HeSDKPurchaseListener listener;
    private Context context;
    private boolean channelAnswersPaid = false;
    private final List<PaymentInfo> history = new ArrayList<PaymentInfo>();

    public static HeSDKPayHelper getInstance() {
        if (mInstance == null)
            mInstance = new HeSDKPayHelper();
        return mInstance;
    }

    public void setListener(Activity activity, HeSDKPurchaseListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    /** Only a test calls this: the billing channel then answers paid. */
    public void setChannelAnswersPaid(boolean paid) {
        this.channelAnswersPaid = paid;
    }

    private Parameter userParameter() {
        Parameter parameter = new Parameter();
        parameter.add("appId", HeSDKBuilder.getInstance().getAppId());
        parameter.add("userId", HeSDKBuilder.getInstance().getUserId());
        return parameter;
    }

    public void pay(final Activity activity, String channelName, final PaymentInfo paymentInfo) {
        Parameter parameter = userParameter();
        parameter.add("channelName", channelName);
        parameter.add("goodsId", paymentInfo.getGoodsId());
        parameter.add("price", paymentInfo.getPrice());
        parameter.add("name", paymentInfo.getName());
        parameter.add("desc", paymentInfo.getDesc());
        parameter.add("developerPayload", paymentInfo.getDeveloperPayload());
        HeSDKPaymentHelper.getInstance().netCreateOrder(activity, parameter, new HeSDKCreatOrderCallback() {
            @Override
            public void onSuccess(final String orderId, String ret) {
                paymentInfo.setOrderId(orderId);
                paymentInfo.setExtras(ret);
                Parameter orderParameter = userParameter();
                orderParameter.add("orderId", orderId);
                if (!channelAnswersPaid) {
                    HeLog.i(TAG + "支付未完成，取消订单 " + orderId);
                    HeSDKPaymentHelper.getInstance().cancelOrders(activity, orderParameter);
                    listener.purchased(0, orderId, "支付未完成", paymentInfo);
                    return;
                }
                paymentInfo.setPurchaseTime(System.currentTimeMillis());
                history.add(paymentInfo);
                orderParameter.add("purchaseToken", UUID.randomUUID().toString());
                HeSDKPaymentHelper.getInstance().netValidateOrder(activity, orderParameter, new HeSDKNetCallback() {
                    @Override
                    public void onResult(ResultCode code, String result) {
                        listener.purchased(code == ResultCode.SUCCESS ? 1 : 0, orderId, result, paymentInfo);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                HeLog.i(TAG + "创建订单失败 " + message);
                listener.purchased(0, "", message, paymentInfo);
            }
        });
    }

    /** Paid orders that the game has not been given yet, as the payment server keeps them. */
    public void queryMissOrder(Activity activity) {
        HeSDKPaymentHelper.getInstance().queryMissOrders(activity, userParameter(), new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode code, String result) {
                listener.queryMissOrder(code == ResultCode.SUCCESS ? 1 : 0, parse(code, result));
            }
        });
    }

    public void queryPurchaseHistoryAsync(Activity activity) {
        listener.queryPurchaseHistoryAsync(1, new ArrayList<PaymentInfo>(history));
    }

    public void requestAllProductInfo() {
        HeSDKPaymentHelper.getInstance().getPaymentConfig(context, userParameter(), new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode code, String result) {
                listener.queryAllProductInfo(code == ResultCode.SUCCESS ? 1 : 0, parse(code, result));
            }
        });
    }

    /** The products or orders of a successful answer; null for a failure or an unreadable list. */
    private static List<PaymentInfo> parse(HeSDKNetCallback.ResultCode code, String result) {
        if (code != HeSDKNetCallback.ResultCode.SUCCESS) {
            HeLog.d(TAG + "查询失败 " + result);
            return null;
        }
        try {
            JSONArray array = new JSONArray(result);
            List<PaymentInfo> list = new ArrayList<PaymentInfo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PaymentInfo info = new PaymentInfo();
                info.setGoodsId(item.optString("goodsId"));
                info.setSku(item.optString("sku"));
                info.setSkuType(item.optString("skuType"));
                info.setPrice(item.optString("price"));
                info.setCurrency(item.optString("currency"));
                info.setOrderId(item.optString("orderId"));
                info.setPurchaseTime(item.optLong("purchaseTime"));
                info.setExpiresTime(item.optLong("expiresTime"));
                info.setDeveloperPayload(item.optString("developerPayload"));
                JSONObject extras = item.optJSONObject("extras");
                info.setExtras(extras == null ? null : extras.toString());
                list.add(info);
            }
            return list;
        } catch (JSONException e) {
            HeLog.e(TAG, "列表解析失败", e);
            return null;
        }
    }
}
