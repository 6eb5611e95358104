/*
 * Callbacks for one ad load: an ad received, or an error code.
 */
package com.applovin.sdk;

/**
 * Stand-in for AppLovin's ad load listener.
 */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
