/*
 * Loads and shows an interstitial ad through an AdRequest whose adManager does the network work,
 * and reports each stage to adsListener. loadAd takes the unit id from adData.adId and makes sure
 * the shared MobvistaSDK is initialised. It then calls startLoad, which builds a fresh AdRequest,
 * attaches the callback from createAdListener and starts loading. That callback updates the
 * inherited ready and loading flags and passes load, show, click and close events on to
 * adsListener. show only works after a load, because until then interstitialAd is null.
 */
package com.ew.sdk.nads.ad.mobvista;

import android.text.TextUtils;

import app.callback.AdEventListener;
import app.callback.AdRequest;
import app.listener.AdListenerAdapter;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.BaseAgent;

public class MobvistaInterstitial extends InterstitialAdAdapter {

    public AdRequest interstitialAd;
    public String unitId;

    @Override
    public String getName() {
        return "mobvista";
    }

    /**
     * Readiness is asked of adManager itself, not the ready flag, so this stays false until
     * startLoad has created a request.
     */
    @Override
    public boolean isReady() {
        return interstitialAd != null
                && interstitialAd.adManager != null
                && interstitialAd.adManager.isReady(true);
    }

    @Override
    public void loadAd() {
        try {
            adId = adData.adId;
            if (!TextUtils.isEmpty(adId)) {
                // For an id such as "x_y_z" there are three parts and unitId becomes "z". An empty
                // id skips parsing, so unitId keeps its previous value, null on the first load.
                String[] parts = adId.split("_");
                if (parts.length != 3) {
                    adsListener.onAdError(adData, "adId is error! " + adId, null);
                    return;
                }
                unitId = parts[2];
            }
            adsListener.onAdInit(adData);
            // initAd can leave initialized false when the app id or key is missing, so each load
            // tries again.
            if (!MobvistaSDK.initialized) {
                MobvistaSDK.initAd();
            }
            startLoad();
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }

    }

    @Override
    public void show(String position) {
        // Calling show before any load does nothing and reports nothing.
        if (interstitialAd != null) {
            adData.page = position;
            if (interstitialAd.adManager != null) {
                interstitialAd.adManager.show(null, null);
            }
        }
    }

    private void startLoad() {
        // Each load replaces the earlier request with one bound to the current activity.
        interstitialAd = new AdRequest(BaseAgent.currentActivity, unitId);
        AdEventListener listener = createAdListener();
        if (interstitialAd.adManager != null) {
            interstitialAd.adManager.setAdListener(new AdListenerAdapter(listener));
        }
        if (interstitialAd.adManager != null) {
            interstitialAd.adManager.load(true);
        }
        // Start of loading is reported even when adManager is null and nothing was loaded.
        adsListener.onAdStartLoad(adData);
    }

    private AdEventListener createAdListener() {
        return new AdEventListener() {
            @Override
            public void onVideoLoadSuccess(String placementId) {
                // Only this callback marks the ad ready; onLoadSuccess below just logs.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onVideoLoadFail(String errMsg) {
                ready = false;
                loading = false;
                adsListener.onAdNoFound(adData);
            }

            @Override
            public void onAdShow() {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onShowFail(String errMsg) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, errMsg, null);
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onVideoComplete(String placementId) {
                if (DLog.isDebug()) {
                    DLog.d("MobvistaVideo_onVideoComplete");
                }
            }

            @Override
            public void onEndcardShow(String placementId) {
                if (DLog.isDebug()) {
                    DLog.d("MobvistaVideo_onEndcardShow");
                }
            }

            @Override
            public void onLoadSuccess(String placementId) {
                if (DLog.isDebug()) {
                    DLog.d("MobvistaInterstitialVideo_onLoadSuccess");
                }
            }

            @Override
            public void onAdClose(boolean flag) {
                // Closing clears both flags, so another loadAd is needed before the next show.
                ready = false;
                loading = false;
                adsListener.onAdClosed(adData);
            }
        };
    }
}
