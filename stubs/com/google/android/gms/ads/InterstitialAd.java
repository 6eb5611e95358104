package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's interstitial, an ad service that is not rebuilt: no ad is ever loaded,
 * so isLoaded() answers false and there is nothing to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, since loadAd loads nothing, unlike AdMob's.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
