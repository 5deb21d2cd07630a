/*
 * Stand-in for the ad SDK's rewarded video: a shown ad plays through to its end and closes with
 * a complete reward; a show with none ready reports a play error.
 */
package com.wind.windad.rewardedVideo;

import android.app.Activity;

import com.wind.windad.WindAdError;
import com.wind.windad.WindAds;

public class WindRewardedVideoAd {
    private static WindRewardedVideoAd sharedInstance;
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        if (sharedInstance == null)
            sharedInstance = new WindRewardedVideoAd();
        return sharedInstance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindRewardAdRequest request) {
        final String placementId = request.getPlacementId();
        WindAds.sharedAds().load(placementId, new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdLoadSuccess(placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdLoadError(new WindAdError(600, "ad SDK not started"), placementId);
            }
        });
    }

    public boolean isReady(String placementId) {
        return WindAds.sharedAds().isReady(placementId);
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        String placementId = request.getPlacementId();
        if (!WindAds.sharedAds().take(placementId)) {
            listener.onVideoAdPlayError(new WindAdError(601, "no ad ready"), placementId);
            return;
        }
        // Start, end and close fire inside this call, unlike the real SDK, which reports them as
        // the video plays and sets isComplete by whether the reward was earned.
        listener.onVideoAdPlayStart(placementId);
        listener.onVideoAdPlayEnd(placementId);
        listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
    }
}
