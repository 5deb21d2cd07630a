/*
 * Replacement for the SDK's preferences helper: one private SharedPreferences file.
 */
package com.misarel.hei.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HeSharedPreferences {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("he_sdk", Context.MODE_PRIVATE);
    }

    /** Integers are stored as ints, anything else as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}
