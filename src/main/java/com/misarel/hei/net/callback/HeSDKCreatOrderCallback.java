/*
 * Receives a created order's id with the server's text, or else a failure message.
 */
package com.misarel.hei.net.callback;

public interface HeSDKCreatOrderCallback {
    void onSuccess(String orderId, String ret);

    void onFailed(String message);
}
