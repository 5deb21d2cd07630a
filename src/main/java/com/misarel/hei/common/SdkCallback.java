/*
 * Callbacks that SdkClient uses to report results back to the game. Most carry an int code with
 * text, often JSON; two methods instead ask the game for a value.
 */
package com.misarel.hei.common;

/**
 * What SdkClient reports back to the game.
 */
public interface SdkCallback {
    void onLogin(int code, String message, String userinfo);

    void onLogout(int code);

    void onPayResult(int code, String orderId, String message, String paymentExtend);

    void onQueryPurchaseHistory(int code, String result);

    void onExit(int code, boolean isExit);

    void onRequestPermissionResult(int code, String granted);

    void onSwitchAccount(int code, String message, String userinfo);

    void onShareResult(int state, String message);

    void onDownloadResult(int state, int progress);

    void onNotificationResult(String message);

    void onQueryMissOrder(int code, String result);

    void onQueryAllProducts(int code, String result);

    void onVerifiedResult(boolean isVerified, int verifiedType, int verifiedAge);

    /**
     * Unlike the reports, this method and onGetCoin return a value to the SDK; AppCase.record
     * answers both with an empty string.
     */
    String onGetLevel();

    String onGetCoin();
}
