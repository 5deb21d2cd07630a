/*
 * Replacement for the SDK's system helper: the app's package name and version name.
 */
package com.misarel.hei.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SysUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
