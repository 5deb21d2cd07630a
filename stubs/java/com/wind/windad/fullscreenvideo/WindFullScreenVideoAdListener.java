/*
 * Stand-in for the ad SDK's full-screen video listener.
 */
package com.wind.windad.fullscreenvideo;

import com.wind.windad.WindAdError;

public interface WindFullScreenVideoAdListener {
    void onFullScreenVideoAdPreLoadSuccess(String placementId);

    void onFullScreenVideoAdPreLoadFail(String placementId);

    void onFullScreenVideoAdLoadSuccess(String placementId);

    void onFullScreenVideoAdPlayStart(String placementId);

    void onFullScreenVideoAdPlayEnd(String placementId);

    void onFullScreenVideoAdClicked(String placementId);

    void onFullScreenVideoAdClosed(String placementId);

    void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementId);

    void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementId);
}
