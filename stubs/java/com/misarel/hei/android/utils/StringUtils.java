/*
 * Replacement for the SDK's string helper.
 */
package com.misarel.hei.android.utils;

public class StringUtils {
    /** Joins the texts with the separator; a null array gives "". */
    public static String join(String[] texts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; texts != null && i < texts.length; i++) {
            sb.append(i == 0 ? "" : separator).append(texts[i]);
        }
        return sb.toString();
    }
}
