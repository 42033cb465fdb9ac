/*
 * Performs one-time Audience Network initialization with the application context; the ad adapters
 * repeat the same check lazily.
 */
package com.ew.sdk.nads.ad.facebook;

import com.common.utils.DLog;
import com.ew.sdk.plugin.AppStart;
import com.facebook.ads.AudienceNetworkAds;

/**
 * FaceBook 全局初始化
 */
public class FacebookSDK {

    /**
     * 初始化Facebook广告平台
     */
    public static void initAd() {
        try {
            // Returns early when the SDK is already initialized, so repeat calls are harmless.
            if (AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                DLog.d("FacebookSDK", "initAd", null, "facebook Has been loaded!");
                return;
            }
            AudienceNetworkAds.initialize(AppStart.mApp);
        } catch (Exception e) {
            DLog.e(e);
        }
    }


}
