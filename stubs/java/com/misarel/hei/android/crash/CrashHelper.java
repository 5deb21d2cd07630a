/*
 * Replacement for the SDK's crash reporter: the crash goes to the log with its type.
 */
package com.misarel.hei.android.crash;

import com.misarel.hei.android.utils.HeLog;

public class CrashHelper {
    private static CrashHelper mInstance;

    public static CrashHelper getInstance() {
        if (mInstance == null)
            mInstance = new CrashHelper();
        return mInstance;
    }

    public void saveCrashMsg(String crashMsg, String errorType) {
        HeLog.e("[CrashHelper] type=" + errorType + "\n" + crashMsg);
    }
}
