/*
 * Replacement for the SDK's log helper: writes to android.util.Log under the tag "HeSDK".
 */
package com.misarel.hei.android.utils;

import android.util.Log;

public class HeLog {
    public static final String TAG = "HeSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG, tag + msg, tr);
    }
}
