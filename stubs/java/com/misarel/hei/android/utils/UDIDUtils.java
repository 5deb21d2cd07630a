/*
 * Replacement for the SDK's device id helper: the device's ANDROID_ID, "" where it has none.
 */
package com.misarel.hei.android.utils;

import android.content.Context;
import android.provider.Settings;

public class UDIDUtils {
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
