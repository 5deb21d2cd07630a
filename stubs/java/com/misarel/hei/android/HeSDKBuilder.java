/*
 * Replacement for the SDK's builder: the app id, channel and platform from the basic config,
 * and the game user's id, name and level as the game sets them.
 */
package com.misarel.hei.android;

import android.content.Context;

import com.misarel.hei.android.utils.PropertiesUtils;

public class HeSDKBuilder {
    private static HeSDKBuilder mInstance;
    private Context context;
    private String userId;
    private String userName;
    private String level;

    public static HeSDKBuilder getInstance() {
        if (mInstance == null)
            mInstance = new HeSDKBuilder();
        return mInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private String config(String key) {
        return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, key);
    }

    public String getAppId() {
        return config("appId");
    }

    public String getChannelName() {
        return config("gsp_channel_name");
    }

    public String getDcPlatform() {
        return config("gsp_dc_platform");
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
}
