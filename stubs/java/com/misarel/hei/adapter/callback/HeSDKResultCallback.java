/*
 * Replacement for the SDK's result callback.
 */
package com.misarel.hei.adapter.callback;

import com.misarel.hei.adapter.constants.ResultCode;

public interface HeSDKResultCallback {
    void onResult(ResultCode resultcode, String resultMessage);
}
