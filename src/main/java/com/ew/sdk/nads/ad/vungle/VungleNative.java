/*
 * Native ad adapter for Vungle. loadAd resolves a placement from adData.adId, stores it in
 * placementId and asks Vungle to load it, and the result comes through loadCallback. bindView then
 * fetches the native ad for that stored placement, renders its view into adLayout and reports the
 * show. playCallback reports clicks and removes the view when the ad ends. Events are mapped back
 * to an AdBase in the "native" category before reaching adsListener.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

public class VungleNative extends NativeAdAdapter {
    /**
     * Set by loadAd and read by bindView, so bindView needs a load that has stored a placement
     * first.
     */
    public String placementId = "";
    /**
     * The rendered view and its ad are kept so that onAdEnd can take the view out of adLayout.
     */
    public View adView;
    public VungleNativeAd vungleNativeAd;

    public VungleNative() {
    }

    public String getName() {
        return "vungle";
    }

    /**
     * Always false; readiness is checked through isReady(String).
     */
    public boolean isReady() {
        return false;
    }

    /**
     * Checks the given unit's placement with canPlayAd and logs the result on every call. When
     * ready, adData becomes the configured native AdBase if one exists. Exceptions count as not
     * ready.
     */
    public boolean isReady(String adUnitId) {
        boolean ready = false;

        try {
            String placementId = VungleSDK.getPlacementId(adUnitId);
            if (!TextUtils.isEmpty(placementId)) {
                ready = Vungle.canPlayAd(placementId);
                DLog.d("NGAds_Vungle nativeAd placementId" + placementId + "; isReady: " + ready);
                if (ready) {
                    AdBase adBase = VungleSDK.findAdBase("native", placementId);
                    if (adBase != null) {
                        this.adData = adBase;
                    }
                }
            } else if (DLog.isDebug()) {
                DLog.d("Vungle Native error, placementId is null");
            }
        } catch (Exception e) {
            DLog.d("Vungle Native ready Exception!");
        }

        return ready;
    }

    /**
     * With no adData, only loading is cleared. With an uninitialized SDK, an error is reported and
     * VungleSDK.initAd is called. Otherwise the load is asynchronous and its result comes through
     * loadCallback.
     */
    public void loadAd() {
        if (this.adData == null) {
            this.loading = false;
        } else if (!Vungle.isInitialized()) {
            if (DLog.isDebug()) {
                DLog.d("VungleNative", "load ad", "vungle", "all", "", "not init");
            }

            this.loading = false;
            this.adsListener.onAdError(this.adData, "VungleSdk not init", null);
            VungleSDK.initAd();
        } else {
            this.placementId = VungleSDK.getPlacementId(this.adData.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_Vungle_native_loadAd_placementId: " + this.placementId);
            }

            if (!TextUtils.isEmpty(this.placementId)) {
                this.loading = true;
                this.adsListener.onAdStartLoad(this.adData);
                Vungle.loadAd(this.placementId, this.loadCallback);
            } else {
                this.loading = false;
                this.adsListener.onAdError(this.adData, "Vungle Native AdStartLoad error, placementId is null", null);
            }
        }
    }

    /**
     * getNativeAd ties playCallback to this ad. Nothing is shown or reported when Vungle returns
     * no ad, the layout is missing or rendering gives no view. Otherwise the ad view replaces the
     * layout's previous children and onAdShow fires.
     */
    public void bindView(String page) {
        this.vungleNativeAd = Vungle.getNativeAd(this.placementId, this.playCallback);
        if (this.vungleNativeAd != null) {
            this.adView = this.vungleNativeAd.renderNativeView();
            if (this.adLayout != null && this.adView != null) {
                this.adData.page = page;
                this.adLayout.removeAllViews();
                this.adLayout.addView(this.adView);
                this.adsListener.onAdShow(this.adData);
            }
        }
    }

    /**
     * No ready flag is kept here. Load success is reported with the AdBase found for the
     * placement.
     */
    public LoadAdCallback loadCallback = new LoadAdCallback() {
        public void onAdLoad(String placementId) {
            VungleNative.this.loading = false;
            AdBase adBase = VungleSDK.findAdBase("native", placementId);
            VungleNative.this.adsListener.onAdLoadSucceeded(adBase);
        }

        public void onError(String placementId, Throwable throwable) {
            // Only the not-initialized code triggers VungleSDK.initAd. All load errors clear
            // loading and report the localized message, or null.
            if (throwable != null && throwable instanceof VungleException && ((VungleException) throwable).getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }

            VungleNative.this.loading = false;
            AdBase adBase = VungleSDK.findAdBase("native", placementId);
            VungleNative.this.adsListener.onAdError(adBase, throwable != null ? throwable.getLocalizedMessage() : null, null);
        }
    };
    public PlayAdCallback playCallback = new PlayAdCallback() {
        // The start is only logged; bindView already sent onAdShow.
        public void onAdStart(String placementId) {
            DLog.e("NGAds_Vungle onAdStart placementId" + placementId);
        }

        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            DLog.d("NGAds_Vungle onAdEnd placementId" + placementId + "; completed: " + wasSuccessfulView + "; isCTAClicked: " + wasCallToActionClicked);
            AdBase adBase = VungleSDK.findAdBase("native", placementId);
            // A click is reported, but no close event is sent. The view is removed only while both
            // references are set, and clearing vungleNativeAd keeps a repeated end from removing
            // it again.
            if (wasCallToActionClicked) {
                VungleNative.this.adsListener.onAdClicked(adBase);
            }

            if (VungleNative.this.vungleNativeAd != null && VungleNative.this.adView != null) {
                VungleNative.this.adLayout.removeView(VungleNative.this.adView);
                VungleNative.this.vungleNativeAd = null;
            }

        }

        // Play errors may re-initialize the SDK and are reported, but the view stays in adLayout.
        public void onError(String placementId, Throwable throwable) {
            if (throwable != null && throwable instanceof VungleException && ((VungleException) throwable).getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }

            AdBase adBase = VungleSDK.findAdBase("native", placementId);
            VungleNative.this.adsListener.onAdError(adBase, throwable != null ? throwable.getLocalizedMessage() : null, null);
        }
    };
}
