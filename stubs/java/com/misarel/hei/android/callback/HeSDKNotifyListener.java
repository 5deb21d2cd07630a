/*
 * Replacement for the SDK's push message listener.
 */
package com.misarel.hei.android.callback;

public interface HeSDKNotifyListener {
    void onMessageReceived(String message);
}
