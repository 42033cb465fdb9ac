// Stand-in for the AppLovin SDK: its start (logged under AppLovin), the SDK instance and its ad service.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** The stand-in service needs no setup; the start is logged under AppLovin. */
    public static void initializeSdk(Context context) {
        Log.i("AppLovin", "initializeSdk");
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
