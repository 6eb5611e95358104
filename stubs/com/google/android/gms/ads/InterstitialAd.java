package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's interstitial, an ad service that is not rebuilt: no ad is ever loaded,
 * so a() answers false and there is nothing to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(AdRequest request) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }

    public void a(AdListener listener) {
    }
}
