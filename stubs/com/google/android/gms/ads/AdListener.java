package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener: a() when the ad is closed, b() when one is loaded.
 */
public class AdListener {

    public void a() {
    }

    public void b() {
    }
}
