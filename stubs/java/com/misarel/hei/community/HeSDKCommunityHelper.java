/*
 * Stand-in for the SDK's community (its web service is not here): opens the community page
 * with the role's values as query parameters.
 */
package com.misarel.hei.community;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class HeSDKCommunityHelper {
    private static final String COMMUNITY_PAGE = "https://community.example/index.html";

    public static void goHeCommunity(Activity activity, String gold, String silver, String roleAvatar, String roleId,
                                     String roleSid, String vip, String ext, String uver, String level,
                                     String loginChannel, String userName, String dcPlatform, String userId,
                                     String sessionUuid, boolean useCommunity, boolean useCustomerService,
                                     boolean useRaiders) {
        Uri uri = Uri.parse(COMMUNITY_PAGE).buildUpon()
                .appendQueryParameter("gold", gold)
                .appendQueryParameter("silver", silver)
                .appendQueryParameter("roleavatar", roleAvatar)
                .appendQueryParameter("roleid", roleId)
                .appendQueryParameter("rolesid", roleSid)
                .appendQueryParameter("vip", vip)
                .appendQueryParameter("ext", ext)
                .appendQueryParameter("uver", uver)
                .appendQueryParameter("level", level)
                .appendQueryParameter("loginChannel", loginChannel)
                .appendQueryParameter("userName", userName)
                .appendQueryParameter("platform", dcPlatform)
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("session", sessionUuid)
                .appendQueryParameter("useCommunity", String.valueOf(useCommunity))
                .appendQueryParameter("useCustomerService", String.valueOf(useCustomerService))
                .appendQueryParameter("useRaiders", String.valueOf(useRaiders))
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
