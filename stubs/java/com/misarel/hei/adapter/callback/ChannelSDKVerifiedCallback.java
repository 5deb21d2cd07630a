/*
 * Replacement for the SDK's real-name result callback: verified, adult (1/0), age.
 */
package com.misarel.hei.adapter.callback;

public interface ChannelSDKVerifiedCallback {
    void onResult(boolean isVerified, int verifiedType, int verifiedAge);
}
