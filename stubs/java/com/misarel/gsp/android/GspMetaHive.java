/*
 * Replacement for the data-collection SDK's user info source: asks the game for its level.
 */
package com.misarel.gsp.android;

public class GspMetaHive {
    private static GspMetaHive mInstance;
    private UserInfoCallback userInfoCallback;

    public interface UserInfoCallback {
        String onUserLeverl();
    }

    public static GspMetaHive getInstance() {
        if (mInstance == null)
            mInstance = new GspMetaHive();
        return mInstance;
    }

    public void registerUserInfo(UserInfoCallback callback) {
        this.userInfoCallback = callback;
    }

    /** The level the game reports, "" with no callback registered. */
    public String getUserLevel() {
        return userInfoCallback == null ? "" : userInfoCallback.onUserLeverl();
    }
}
