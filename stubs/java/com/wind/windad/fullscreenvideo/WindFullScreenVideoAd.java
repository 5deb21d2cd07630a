/*
 * Stand-in for the ad SDK's full-screen (interstitial) video: a shown ad plays through and
 * closes; a show with none ready reports a play error.
 */
package com.wind.windad.fullscreenvideo;

import android.app.Activity;

import com.wind.windad.WindAdError;
import com.wind.windad.WindAds;

public class WindFullScreenVideoAd {
    private static WindFullScreenVideoAd sharedInstance;
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        if (sharedInstance == null)
            sharedInstance = new WindFullScreenVideoAd();
        return sharedInstance;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindFullScreenAdRequest request) {
        final String placementId = request.getPlacementId();
        WindAds.sharedAds().load(placementId, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoadSuccess(placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoadError(new WindAdError(600, "ad SDK not started"), placementId);
            }
        });
    }

    public boolean isReady(String placementId) {
        return WindAds.sharedAds().isReady(placementId);
    }

    public void show(Activity activity, WindFullScreenAdRequest request) {
        String placementId = request.getPlacementId();
        if (!WindAds.sharedAds().take(placementId)) {
            listener.onFullScreenVideoAdPlayError(new WindAdError(601, "no ad ready"), placementId);
            return;
        }
        // Start, end and close fire inside this call and the activity goes unused, unlike the real
        // SDK, which plays the video on screen and reports these as it goes.
        listener.onFullScreenVideoAdPlayStart(placementId);
        listener.onFullScreenVideoAdPlayEnd(placementId);
        listener.onFullScreenVideoAdClosed(placementId);
    }
}
