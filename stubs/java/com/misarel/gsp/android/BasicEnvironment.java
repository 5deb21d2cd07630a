/*
 * Replacement for the data-collection SDK's environment: the game user that events carry.
 */
package com.misarel.gsp.android;

public class BasicEnvironment {
    private static BasicEnvironment mInstance;
    private String gameUserId = "";
    private String gameUserName = "";

    public static BasicEnvironment getInstance() {
        if (mInstance == null)
            mInstance = new BasicEnvironment();
        return mInstance;
    }

    public void changeGameUserId(String userId, String userName) {
        this.gameUserId = userId;
        this.gameUserName = userName;
    }

    public String getGameUserId() { return gameUserId; }
    public String getGameUserName() { return gameUserName; }
}
