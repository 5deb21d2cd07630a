/*
 * Stand-in for the ad SDK's reward info: whether the video played to its end.
 */
package com.wind.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
