/*
 * Replacement for the SDK's error log reporter: the entry goes to the log with its level.
 */
package com.misarel.hei.android.crash;

import com.misarel.hei.android.utils.HeLog;

public class ErrorLogHelper {
    private static ErrorLogHelper mInstance;

    public static ErrorLogHelper getInstance() {
        if (mInstance == null)
            mInstance = new ErrorLogHelper();
        return mInstance;
    }

    public void saveErrorLog(String tag, String msg, String level) {
        HeLog.e("[ErrorLogHelper] level=" + level + " " + tag + ": " + msg);
    }
}
