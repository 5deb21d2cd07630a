/*
 * Replacement for the SDK's purchase listener.
 */
package com.misarel.hei.android.callback;

import com.misarel.hei.adapter.entity.PaymentInfo;

import java.util.List;

public interface HeSDKPurchaseListener {
    void purchased(int code, String orderId, String extra, PaymentInfo paymentInfo);

    void queryMissOrder(int code, List<PaymentInfo> products);

    void queryPurchaseHistoryAsync(int code, List<PaymentInfo> products);

    void queryAllProductInfo(int code, List<PaymentInfo> products);
}
