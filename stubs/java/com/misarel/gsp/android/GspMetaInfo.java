/*
 * Replacement for the data-collection SDK's session info: one uuid per process.
 */
package com.misarel.gsp.android;

import java.util.UUID;

public class GspMetaInfo {
    private static GspMetaInfo mInstance;
    private final String sessionUuid = UUID.randomUUID().toString();

    public static GspMetaInfo getInstance() {
        if (mInstance == null)
            mInstance = new GspMetaInfo();
        return mInstance;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }
}
