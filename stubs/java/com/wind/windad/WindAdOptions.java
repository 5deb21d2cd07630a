/*
 * Stand-in for the ad SDK's start options: the stand-in serves ads with no app id or key.
 */
package com.wind.windad;

public class WindAdOptions {

    public WindAdOptions(String appId, String appKey) {
    }
}
