/*
 * Adapts the shared InterstitialAd instance as the "fineadboost" interstitial and forwards its
 * load, show, error, click and close callbacks to adsListener with adData. The listener is
 * attached the first time loadAd runs. Both isReady overloads trigger that first load on demand
 * and then ask InterstitialAd.hasInterstitial; the overload without a page passes null. show
 * records the page, starts another load and shows for that page, logging any exception instead of
 * throwing it.
 */
package com.ew.sdk.nads.ad.self;

import com.common.utils.DLog;
import com.ew.sdk.adboost.InterstitialAd;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.model.AdsData;

public class SelfInterstitial extends InterstitialAdAdapter {

    public InterstitialAd interstitialAd;

    public static SelfInterstitial instance;

    public static SelfInterstitial getInstance() {
        if (instance == null) instance = new SelfInterstitial();
        return instance;
    }

    public SelfInterstitial() {
        adData = new AdsData(this.getName(), "interstitial");
        adData.adId = getName();
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

    /**
     * 广告是否准备好了
     */
    @Override
    public boolean isReady() {
        // If nothing has been loaded yet, the check starts a load first, then queries inventory
        // without waiting for it.
        if (interstitialAd == null) loadAd();
        return InterstitialAd.hasInterstitial(null);
    }

    @Override
    public boolean isReady(String page) {
        if (interstitialAd == null) loadAd();
        return InterstitialAd.hasInterstitial(page);
    }

    @Override
    public void loadAd() {
        if (interstitialAd == null) {
            adsListener.onAdInit(adData);
            // The object comes from InterstitialAd.getInstance rather than a constructor, so this
            // adapter drives the shared interstitial.
            interstitialAd = InterstitialAd.getInstance();
            interstitialAd.setAdListener(createAdListener());
        }
        if (DLog.isDebug()) DLog.d("SelfInterstitial - loadAd()");
        // onAdStartLoad is reported before the load starts, and no loading flag is set here; only
        // onAdShow clears loading.
        adsListener.onAdStartLoad(adData);
        interstitialAd.loadAd();
    }

    @Override
    public void show(String page) {
        try {
            // Nothing is shown until loadAd has created interstitialAd, either directly or through
            // isReady.
            if (interstitialAd != null) {

                // The page is stored so that later callbacks report which page the ad was shown
                // on.
                adData.page = page;

                interstitialAd.loadAd();

                interstitialAd.show(page);
            }

        } catch (Exception e) {
            DLog.e(e);
        }
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdShow() {
                // Loading is cleared at display time rather than on load success, unlike the
                // banner and native adapters.
                loading = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdError(String errMsg) {
                adsListener.onAdError(adData, errMsg, null);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdClosed() {
                adsListener.onAdClosed(adData);
            }
        };
    }

}
