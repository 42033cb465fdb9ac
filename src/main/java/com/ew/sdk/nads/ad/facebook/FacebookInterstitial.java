/*
 * Loads and shows Audience Network interstitials for the InterstitialAdAdapter contract. loadAd
 * applies the global SDK settings and creates a new InterstitialAd on every call. That ad is wired
 * to one listener, built once and reused. The listener turns SDK events into ready/loading flag
 * changes and adsListener calls, including impressions as onAdShow and dismissal as onAdClosed.
 * show clears ready first, so every loaded ad is offered once, and onDestroy releases the current
 * SDK object.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * FaceBook Interstitial插屏广告
 */
public class FacebookInterstitial extends InterstitialAdAdapter {

    /**
     * Created lazily by the first loadAd and then shared by every later InterstitialAd instance.
     */
    public InterstitialAdListener interstitialListener;

    public InterstitialAd interstitialAd;

    @Override
    public boolean isReady() {
        // Readiness needs all of these: an ad object exists, the SDK says it is loaded and not
        // invalidated, and the flag has not been cleared by show or an error.
        if (interstitialAd == null) {
            DLog.d("facebook interstitial is null！ ready-> false!");
            return false;
        }
        if (!interstitialAd.isAdLoaded()) {
            DLog.d("facebook interstitial isAdLoaded is false ready-> false!!");
            return false;
        }
        if (interstitialAd.isAdInvalidated()) {
            DLog.d("facebook interstitial isAdInvalidated() is false ready-> false!!!");
            return false;
        }
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            if (Constant.childDirected) {
                AdSettings.setIsChildDirected(true);
            }

            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
            }

            if (interstitialListener == null) {
                interstitialListener = createAdListener();
            }

            // Init is reported on every load, before the new ad object is built.
            adsListener.onAdInit(adData);

            // Each call replaces the previous ad object, so the listener's isAdLoaded check in
            // onAdLoaded looks at this newest one.
            interstitialAd = new InterstitialAd(AppStart.mApp, adData.adId);
            interstitialAd.setAdListener(interstitialListener);
            adsListener.onAdStartLoad(adData);
            interstitialAd.loadAd();
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void show(String page) {
        try {
            // Cleared before the null check, so even a failed or skipped show marks the ad as
            // used.
            ready = false;
            if (interstitialAd != null) {
                // Records the page on the shared adData before showing, so later callbacks report
                // that page.
                adData.page = page;
                interstitialAd.show();
            }

        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    /**
     * 创建广告监听器
     */
    private InterstitialAdListener createAdListener() {
        return new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                loading = false;
                // Confirms with the SDK before setting ready; if the stored ad is missing or not
                // loaded, the success is not reported.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    ready = true;
                    adsListener.onAdLoadSucceeded(adData);
                } else {
                    ready = false;
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                ready = false;
                loading = false;

                adsListener.onAdError(adData, String.valueOf(adError.getErrorCode()) + " " + adError.getErrorMessage(), null);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adsListener.onAdClosed(adData);
            }
        };
    }

    @Override
    public String getName() {
        return "facebook";
    }
}
