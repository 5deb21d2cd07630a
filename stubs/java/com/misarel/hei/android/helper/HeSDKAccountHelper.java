/*
 * Stand-in for the SDK's account helper: the platform of the current sign-in.
 */
package com.misarel.hei.android.helper;

public class HeSDKAccountHelper {
    private static HeSDKAccountHelper mInstance;
    private String loginChannelName;

    public static HeSDKAccountHelper getInstance() {
        if (mInstance == null)
            mInstance = new HeSDKAccountHelper();
        return mInstance;
    }

    public String getLoginChannelName() {
        return loginChannelName;
    }

    public void setLoginChannelName(String loginChannelName) {
        this.loginChannelName = loginChannelName;
    }
}
