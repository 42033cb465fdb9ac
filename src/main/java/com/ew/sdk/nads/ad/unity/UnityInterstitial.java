/*
 * Interstitial adapter that serves Unity Ads through the shared UnityAdSdk. loadAd starts the SDK
 * for the zone parsed from adData.adId, isReady asks the SDK about that zone, and show plays it.
 * Later events are delivered by UnityAdSdk's listener.
 */
package com.ew.sdk.nads.ad.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.BaseAgent;
import com.unity3d.ads.UnityAds;

public class UnityInterstitial extends InterstitialAdAdapter {
    @Override
    public String getName() {
        return "unityads";
    }

    @Deprecated
    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * The zone comes from adData.adId, not from the argument; with no zone, the SDK's overall
     * readiness is returned. When ready, adData is replaced by the configured AdBase for that
     * zone, if one exists. Exceptions are only logged and count as not ready.
     */
    @Override
    public boolean isReady(String adUnitId) {
        try {
            boolean isReady;
            String zoneId = UnityAdSdk.getInstance().getZoneId(adData.adId);
            if (!TextUtils.isEmpty(zoneId)) {
                isReady = UnityAds.isReady(zoneId);
                if (isReady) {
                    AdBase adBase = UnityAdSdk.getInstance().getAdBase(zoneId);
                    if (adBase != null) {
                        adData = adBase;
                    }
                }
            } else {
                isReady = UnityAds.isReady();
            }
            return isReady;
        } catch (Exception e) {
            DLog.d("Unity interstitial ready Exception!");
            return false;
        }
    }

    @Override
    public void loadAd() {
        String zoneId = UnityAdSdk.getInstance().getZoneId(adData.adId);
        if (DLog.isDebug()) {
            DLog.e("NGAds_UnityAds_interstitial_loadAd_zoneId: " + zoneId);
        }
        // If the zone is already ready, success is reported at once and loading cleared. Otherwise
        // success arrives through onUnityAdsReady.
        UnityAdSdk.getInstance().init(this, adData, zoneId, adsListener);
        if (isReady(adData.adId)) {
            adsListener.onAdLoadSucceeded(adData);
            loading = false;
        }
    }

    @Override
    public void show(String page) {
        try {
            // The page is recorded on adData before playing. An empty zone plays the SDK's default
            // placement.
            adData.page = page;
            Activity activity = BaseAgent.currentActivity;
            String zoneId = UnityAdSdk.getInstance().getZoneId(adData.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_UnityAds_interstitial_show_zoneId: " + zoneId);
            }
            if (!TextUtils.isEmpty(zoneId)) {
                UnityAds.show(activity, zoneId);
            } else {
                UnityAds.show(activity);
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "Unity interstitial show error!", e);
        }
    }


}
