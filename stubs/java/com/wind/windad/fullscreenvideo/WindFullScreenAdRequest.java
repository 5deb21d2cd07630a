/*
 * Stand-in for the ad SDK's full-screen video request.
 */
package com.wind.windad.fullscreenvideo;

import java.util.Map;

public class WindFullScreenAdRequest {
    private final String placementId;

    public WindFullScreenAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
