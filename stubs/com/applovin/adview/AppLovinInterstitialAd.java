/*
 * create is empty and returns nothing, while AppLovin's create returns an interstitial ad dialog.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin's interstitial: with no ad there is nothing to show.
 */
public class AppLovinInterstitialAd {

    public static void create(AppLovinSdk sdk, Context context) {
    }
}
