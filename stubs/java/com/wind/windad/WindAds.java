/*
 * Stand-in for the ad SDK (the ad network is not rebuilt). After startWithOptions, each load is
 * answered on the main thread, as a network answers later, and makes its placement ready; a
 * load before the start fails. A shown ad is used up.
 */
package com.wind.windad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class WindAds {
    private static WindAds sharedAds;
    private boolean started = false;
    private final Set<String> ready = new HashSet<String>();

    public static WindAds sharedAds() {
        if (sharedAds == null)
            sharedAds = new WindAds();
        return sharedAds;
    }

    public boolean startWithOptions(Activity activity, WindAdOptions options) {
        started = true;
        return true;
    }

    /** Runs filled once the placement is ready, or failed when the SDK was not started. */
    public void load(final String placementId, final Runnable filled, final Runnable failed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    ready.add(placementId);
                    filled.run();
                } else {
                    failed.run();
                }
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /** Uses up the placement's ad; false when none was ready. */
    public boolean take(String placementId) {
        return ready.remove(placementId);
    }
}
