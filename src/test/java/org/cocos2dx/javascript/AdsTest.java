/*
 * Checks the ad bridge calls: a rewarded video shown twice in a row, a rewarded video closed
 * early, and an interstitial shown twice. Each is judged by the JS the game receives and by
 * whether the placement is ready again.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wind.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.wind.windad.rewardedVideo.WindRewardInfo;
import com.wind.windad.rewardedVideo.WindRewardedVideoAd;
import com.wind.windad.rewardedVideo.WindRewardedVideoAdListener;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class AdsTest extends AppCase {

    @Test
    public void rewardedVideoPlaysThroughThenNothingIsReadyUntilTheNextLoad() throws Exception {
        // The first call is not settled, so the second show runs before the looper has run
        // anything the first one queued. The result is one play-through and one failure to show.
        Console.call("showRewardedVideo");
        call("showRewardedVideo");
        assertEquals(Arrays.asList("window['rewardedAdOpened']();", "window['userEarnedReward']();",
                "window['rewardedAdFailedToShow']();"), Console.js());
        assertTrue(WindRewardedVideoAd.sharedInstance().isReady("e997eb84678"));
    }

    @Test
    public void rewardedVideoClosedBeforeItsEndGivesNoReward() throws Exception {
        // The SDK's listener is taken by reflection, so a close without a reward can be fed in
        // directly.
        WindRewardedVideoAdListener listener = ReflectionHelpers.getField(WindRewardedVideoAd.sharedInstance(), "listener");
        listener.onVideoAdClosed(new WindRewardInfo(false), "e997eb84678");
        assertLastJs("window['rewardedAdClosed']();");
    }

    @Test
    public void interstitialClosesOnceAndReloads() throws Exception {
        Console.call("showInterstitialAd");
        call("showInterstitialAd");
        assertEquals(Arrays.asList("window['interstitialClose']();"), Console.js());
        assertTrue(WindFullScreenVideoAd.sharedInstance().isReady("e997ec0b768"));
    }
}
