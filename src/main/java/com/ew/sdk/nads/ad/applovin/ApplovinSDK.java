/*
 * Prepares the AppLovin SDK at startup. It sets the age-restricted privacy flag from
 * Constant.agreeChildren, then reads the SDK key from the app's manifest meta-data. The SDK is
 * initialized only when that key is non-empty. The privacy flag is set first, whether or not a key
 * exists. Any exception is reported to AdManager's listener instead of being thrown.
 */
package com.ew.sdk.nads.ad.applovin;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

public class ApplovinSDK {

    public static void initAd() {
        try {
            String sdkKey = AppUtils.getMetaDataInApp(AppStart.mApp, "applovin.sdk.key");
            // Below 16 marks the user as age-restricted: e.g. 15 gives true and 16 gives false.
            if (Constant.agreeChildren < 16) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, AppStart.mApp.getApplicationContext());
            } else {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(false, AppStart.mApp.getApplicationContext());
            }
            if (DLog.isDebug())
                DLog.d("AppLovinSDK", "initAd", "applovin", null, null, "sdk_key = " + (TextUtils.isEmpty(sdkKey) ? "empty" : "set"));
            if (!TextUtils.isEmpty(sdkKey)) {
                if (DLog.isDebug())
                    DLog.d("AppLovinSDK", "initAd", "applovin", null, null, "init ad");
                AppLovinSdk.initializeSdk(AppStart.mApp);
            }
        } catch (Exception e) {
            // The error is reported on an AdBase tagged "applovin"/"sdk_key" with a fixed message
            // and the caught exception.
            AdManager.getInstance().adsListener.
                    onAdError(new AdBase("applovin", "sdk_key"),
                            "applovin sdk not found,if not use applovin, please ignore!",
                            e);
        }
    }
}
