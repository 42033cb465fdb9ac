/*
 * Initializes the Google Mobile Ads SDK at most once per process, using the app id from the app
 * manifest metadata. It first sets the shared child-directed flag from the user's age setting. A
 * missing app id still marks the SDK as initialized, so later calls return without trying again;
 * only an exception leaves the flag false so that a later call retries.
 */
package com.ew.sdk.nads.ad.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;
import com.google.android.gms.ads.MobileAds;

public class AdMobSDK {
    public static boolean initialized = false;

    public static void initAd(Activity activity) {
        try {
            if (initialized) {
                if (DLog.isDebug()) DLog.d("NGAds_AdMobSDK has been initAd....");
                return;
            }
            // A user of 13 or under gets child-directed requests (AdRequestHelper reads the flag).
            if (Constant.agreeChildren <= 13){
                com.ew.sdk.ads.common.Constant.childDirected = true;
            }
            String admobAppId = AdManager.getAppMetaData(AppStart.mApp, "com.google.android.gms.ads.APPLICATION_ID");
            if (admobAppId != null && !TextUtils.isEmpty(admobAppId)) {
                if (DLog.isDebug()) DLog.d("NGAds_AdMobSDK now is init loading....");
                MobileAds.initialize(activity, admobAppId);
            }
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            DLog.e(e);
        }

    }
}
