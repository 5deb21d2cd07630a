/*
 * Replacement for the SDK's store table: the store app of a channel, "" for a channel with none.
 */
package com.misarel.hei.android.constants;

import android.content.Context;

public class StorePackage {
    public static String getAppMarketPackage(Context context, String channelName) {
        return "googleplay".equals(channelName) ? "com.android.vending" : "";
    }
}
