/*
 * Replacement for the SDK's account listener.
 */
package com.misarel.hei.android.callback;

import com.misarel.hei.adapter.entity.UserInfo;

public interface HeSDKAccountListener {
    void onLogin(int code, UserInfo userinfo, String errorMsg);

    void onLogout(int code, String msg);

    void onSwitchAccount(int code, UserInfo userinfo, String errorMsg);
}
