/*
 * Ignores the size and reports failure before loadNextAd returns, unlike AppLovin's network load.
 */
package com.applovin.sdk;

/**
 * Stand-in for AppLovin's ad service: every load fails with "no fill" (204).
 */
public class AppLovinAdService {

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        listener.failedToReceiveAd(204);
    }
}
