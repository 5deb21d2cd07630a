/*
 * Stand-in for the Cocos2d-x engine's helper: keeps the activity, and runs GL-thread tasks at
 * once on the calling thread, since there is no GL thread here.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        // Cocos2d-x queues the task to run later on the GL thread; here it has finished before
        // this call returns.
        runnable.run();
    }
}
