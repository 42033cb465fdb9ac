/*
 * Interstitial adapter for Vungle. loadAd checks that the SDK is initialized, resolves a placement
 * through VungleSDK and asks Vungle to load it, and the outcome arrives on loadCallback. show
 * plays the placement with playCallback. Both callbacks map the placement back to an AdBase in the
 * "interstitial" category and forward load, show, click, close and error events to adsListener,
 * keeping the loading and ready flags in step. When Vungle is not initialized, loadAd and the
 * error callbacks call VungleSDK.initAd.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInterstitial extends InterstitialAdAdapter {
    public VungleInterstitial() {
    }

    public String getName() {
        return "vungle";
    }

    /**
     * Always false; readiness is checked per ad unit through isReady(String).
     */
    @Deprecated
    public boolean isReady() {
        return false;
    }

    /**
     * Uses the passed ad unit id. Exceptions are only logged and count as not ready. A ready
     * placement replaces adData with its configured AdBase when one is found.
     */
    public boolean isReady(String adUnitId) {
        boolean ready = false;
        try {
            String placementId = VungleSDK.getPlacementId(adUnitId);
            if (!TextUtils.isEmpty(placementId)) {
                ready = Vungle.canPlayAd(placementId);
                if (ready) {
                    AdBase adBase = VungleSDK.findAdBase("interstitial", placementId);
                    if (adBase != null) {
                        this.adData = adBase;
                    }
                }
            } else if (DLog.isDebug()) {
                DLog.d("Vungle interstitial show error, placementId is null");
            }
        } catch (Exception e) {
            DLog.d("Vungle interstitial ready Exception!");
        }

        return ready;
    }

    /**
     * There are three outcomes. With no adData, only loading is cleared. With an uninitialized
     * SDK, an error is reported, initialization starts and this call loads nothing. Otherwise the
     * load is asynchronous and its result comes through loadCallback.
     */
    public void loadAd() {
        if (this.adData == null) {
            this.loading = false;
        } else if (!Vungle.isInitialized()) {
            if (DLog.isDebug()) {
                DLog.d("VungleInterstitial", "load ad", "vungle", "all", "", "not init");
            }

            this.loading = false;
            this.adsListener.onAdError(this.adData, "VungleSdk not init", null);
            VungleSDK.initAd();
        } else {
            String placementId = VungleSDK.getPlacementId(this.adData.adId);
            if (DLog.isDebug()) {
                DLog.e("NGAds_Vungle_interstitial_loadAd_placementId: " + placementId);
            }

            if (!TextUtils.isEmpty(placementId)) {
                // loading stays true until a loadCallback method clears it.
                this.loading = true;
                this.adsListener.onAdStartLoad(this.adData);
                Vungle.loadAd(placementId, this.loadCallback);
            } else {
                this.loading = false;
                this.adsListener.onAdError(this.adData, "Vungle interstitial AdStartLoad error, placementId is null", null);
            }
        }
    }

    public void show(String page) {
        // Uses a default AdConfig. A play exception is only logged, so the listener hears nothing
        // in that case.
        AdConfig adConfig = new AdConfig();
        String placementId = VungleSDK.getPlacementId(this.adData.adId);
        if (DLog.isDebug()) {
            DLog.e("NGAds_Vungle_interstitial_show_placementId: " + placementId);
        }

        if (!TextUtils.isEmpty(placementId)) {
            try {
                Vungle.playAd(placementId, adConfig, this.playCallback);
            } catch (Exception e) {
                DLog.e(e);
            }
        } else {
            this.adsListener.onAdError(this.adData, "Vungle interstitial show error, placementId is null", null);
        }
    }

    /**
     * Created with each adapter instance and reused by every load. The AdBase it reports is found
     * from the placement, not taken from adData.
     */
    public final LoadAdCallback loadCallback = new LoadAdCallback() {
        public void onAdLoad(String placementId) {
            VungleInterstitial.this.loading = false;
            VungleInterstitial.this.ready = true;
            AdBase adBase = VungleSDK.findAdBase("interstitial", placementId);
            VungleInterstitial.this.adsListener.onAdLoadSucceeded(adBase);
        }

        public void onError(String placementId, Throwable throwable) {
            // Only the not-initialized code triggers VungleSDK.initAd. Every load error clears
            // loading and ready and is reported with the throwable's localized message, or null
            // when there is none.
            if (throwable != null && throwable instanceof VungleException && ((VungleException) throwable).getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }

            VungleInterstitial.this.loading = false;
            VungleInterstitial.this.ready = false;
            AdBase adBase = VungleSDK.findAdBase("interstitial", placementId);
            VungleInterstitial.this.adsListener.onAdError(adBase, throwable != null ? throwable.getLocalizedMessage() : null, null);
        }
    };
    public final PlayAdCallback playCallback = new PlayAdCallback() {
        public void onAdStart(String placementId) {
            // Playing uses up the loaded ad, so ready is cleared at start and again at end.
            VungleInterstitial.this.ready = false;
            AdBase adBase = VungleSDK.findAdBase("interstitial", placementId);
            VungleInterstitial.this.adsListener.onAdShow(adBase);
        }

        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            VungleInterstitial.this.ready = false;
            AdBase adBase = VungleSDK.findAdBase("interstitial", placementId);
            // A click is reported before the close; wasSuccessfulView is not read.
            if (wasCallToActionClicked) {
                VungleInterstitial.this.adsListener.onAdClicked(adBase);
            }

            VungleInterstitial.this.adsListener.onAdClosed(adBase);
        }

        public void onError(String placementId, Throwable throwable) {
            // Handled like a load error, except that loading is left unchanged.
            if (throwable != null && throwable instanceof VungleException && ((VungleException) throwable).getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }

            VungleInterstitial.this.ready = false;
            AdBase adBase = VungleSDK.findAdBase("interstitial", placementId);
            VungleInterstitial.this.adsListener.onAdError(adBase, throwable != null ? throwable.getLocalizedMessage() : null, null);
        }
    };
}
