package com.ew.sdk.nads.ad.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class AdMobSDK {
    public static boolean initialized = false;

    /**
     * Runs once per process; an exception resets the flag so a later call can try again.
     */
    public static void initAd(Activity activity) {
        try {
            if (initialized) {
                if (DLog.isDebug()) DLog.d("NGAds_AdMobSDK has been initAd....");
                return;
            }
            // The built requests are not kept, so these branches have no effect on later requests.
            if (Constant.agreeChildren <= 13){
                new AdRequest.Builder().tagForChildDirectedTreatment(false).build();
            }else{
                new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
            }
            AdManager.getInstance();
            String admobAppId = AdManager.getAppMetaData(AppStart.mApp, "com.google.android.gms.ads.APPLICATION_ID");
            // Without the manifest APPLICATION_ID entry the SDK initialize call is skipped, yet
            // the SDK is still marked initialized.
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
