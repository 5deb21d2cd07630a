/*
 * Stand-in for the ad SDK's rewarded video listener.
 */
package com.wind.windad.rewardedVideo;

import com.wind.windad.WindAdError;

public interface WindRewardedVideoAdListener {
    void onVideoAdPreLoadSuccess(String placementId);

    void onVideoAdPreLoadFail(String placementId);

    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdPlayEnd(String placementId);

    void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId);

    void onVideoAdLoadError(WindAdError windAdError, String placementId);

    void onVideoAdPlayError(WindAdError windAdError, String placementId);

    void onVideoAdClicked(String placementId);
}
