/*
 * initializeSdk does nothing, and getInstance builds a new object on every call, whereas
 * AppLovin's hands back one shared SDK.
 */
package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK, an ad service that is not rebuilt: it serves no ad.
 */
public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk();
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }
}
