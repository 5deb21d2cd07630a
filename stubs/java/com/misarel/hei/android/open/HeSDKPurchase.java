/*
 * Stand-in for the SDK's billing entry points: each call is handed to HeSDKPayHelper.
 */
package com.misarel.hei.android.open;

import android.app.Activity;

import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.android.callback.HeSDKPurchaseListener;
import com.misarel.hei.android.helper.HeSDKPayHelper;

public class HeSDKPurchase {

    public static void setListener(Activity activity, HeSDKPurchaseListener listener) {
        HeSDKPayHelper.getInstance().setListener(activity, listener);
    }

    public static void pay(Activity activity, String channelName, PaymentInfo paymentInfo) {
        HeSDKPayHelper.getInstance().pay(activity, channelName, paymentInfo);
    }

    public static void queryPurchaseHistoryAsync(Activity activity) {
        HeSDKPayHelper.getInstance().queryPurchaseHistoryAsync(activity);
    }

    public static void requestAllProductInfo() {
        HeSDKPayHelper.getInstance().requestAllProductInfo();
    }
}
