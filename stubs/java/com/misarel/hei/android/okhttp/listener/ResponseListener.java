/*
 * Replacement for the SDK's HTTP answer listener: the body, or the error that stopped it.
 */
package com.misarel.hei.android.okhttp.listener;

public interface ResponseListener {
    void onResponse(String response, Exception error);
}
