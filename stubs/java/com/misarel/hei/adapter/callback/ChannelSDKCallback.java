/*
 * Replacement for the SDK's channel result callback.
 */
package com.misarel.hei.adapter.callback;

public interface ChannelSDKCallback {
    void onResult(int status, int msgCode, String msg);
}
