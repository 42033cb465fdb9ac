/*
 * Loads a NativeAdView as the "fineadboost" native adapter and places it into adLayout when
 * bindView is called. Each loadAd builds a fresh view with its own listener, so the previous view
 * is dropped. The listener sets ready when a load succeeds and clears it on show or error.
 * bindView acts only when a layout and a view exist and DataAdapter.hasSelfAd reports native
 * inventory for the page.
 */
package com.ew.sdk.nads.ad.self;

import com.ew.sdk.adboost.NativeAdView;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.plugin.AppStart;

public class SelfNative extends NativeAdAdapter {

    public NativeAdView nativeAdView;

    public static SelfNative instance;

    public static SelfNative getInstance() {
        if (instance == null) instance = new SelfNative();
        return instance;
    }

    public SelfNative() {
        adData = new AdsData(this.getName(), "native");
        adData.adId = getName();
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

    @Override
    public void bindView(String page) {
        // The page is recorded even when the conditions below fail and nothing is shown.
        adData.page = page;
        if (adLayout != null && nativeAdView != null && DataAdapter.hasSelfAd("native", page)) {
            // Existing children are removed, so the layout holds only this ad view.
            adLayout.removeAllViews();
            // onAdShow is reported here, before the view is added and shown; the view's own
            // onAdShow callback does not report it again.
            adsListener.onAdShow(adData);
            adLayout.addView(nativeAdView);
            nativeAdView.showAd();
        }
    }

    /**
     * 广告是否准备好了
     */
    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // Unlike the banner, onAdInit fires on every load, because a new view is created each
        // time.
        adsListener.onAdInit(adData);
        nativeAdView = new NativeAdView(AppStart.mApp);
        nativeAdView.setAdListener(createAdListener());
        loading = true;
        nativeAdView.loadAd();
        adsListener.onAdStartLoad(adData);
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                // A shown native view counts as used, so ready stays false until the next load
                // succeeds.
                ready = false;
                loading = false;
            }

            @Override
            public void onAdError(String errMsg) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, errMsg, null);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

        };
    }

}
