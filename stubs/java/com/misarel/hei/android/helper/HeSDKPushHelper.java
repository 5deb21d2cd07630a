/*
 * Stand-in for the SDK's push service (no push server here): it logs the alias and the topics,
 * and hands a message that the launch intent carries to the listener.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.misarel.hei.android.callback.HeSDKNotifyListener;
import com.misarel.hei.android.utils.HeLog;

import java.util.Set;
import java.util.TreeSet;

public class HeSDKPushHelper {
    private static final String TAG = "[HeSDKPushHelper] ";
    /** The launch intent's extra that carries a push message. */
    private static final String EXTRA_MESSAGE = "he_push_message";
    private static HeSDKPushHelper mInstance;
    private HeSDKNotifyListener notifyListener;

    public static HeSDKPushHelper getInstance() {
        if (mInstance == null)
            mInstance = new HeSDKPushHelper();
        return mInstance;
    }

    public void setNotifyListener(HeSDKNotifyListener listener) {
        this.notifyListener = listener;
    }

    /** A message in the launch intent goes to the listener once. */
    public void getLaunchIntent(Activity activity) {
        Intent intent = activity.getIntent();
        String message = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
        if (message != null && notifyListener != null) {
            intent.removeExtra(EXTRA_MESSAGE);
            notifyListener.onMessageReceived(message);
        }
    }

    public void setAlias(Context context, String alias) {
        HeLog.i(TAG + "推送别名: " + alias);
    }

    public void setTopic(Context context, Set<String> topics) {
        HeLog.i(TAG + "推送主题: " + new TreeSet<String>(topics));
    }
}
