/*
 * Replacement for the data-collection SDK's agent: each event is logged as one JSON line with
 * its fields, the game user id, the level the game reports and the session uuid.
 */
package com.misarel.gsp.android.dc;

import com.misarel.gsp.android.BasicEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.hei.android.utils.HeLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class GspDcAgent {
    private static final String TAG = "[GspDcAgent] ";
    private static GspDcAgent mInstance;

    public static GspDcAgent getInstance() {
        if (mInstance == null)
            mInstance = new GspDcAgent();
        return mInstance;
    }

    public void record(String acType, Map<String, String> fields) {
        try {
            JSONObject event = new JSONObject();
            event.put("ac_type", acType);
            event.put("fields", fields == null ? new JSONObject() : new JSONObject(fields));
            event.put("userId", BasicEnvironment.getInstance().getGameUserId());
            event.put("userName", BasicEnvironment.getInstance().getGameUserName());
            event.put("level", GspMetaHive.getInstance().getUserLevel());
            event.put("session", GspMetaInfo.getInstance().getSessionUuid());
            HeLog.i(TAG + event);
        } catch (JSONException e) {
            HeLog.e(TAG, "事件记录失败", e);
        }
    }
}
