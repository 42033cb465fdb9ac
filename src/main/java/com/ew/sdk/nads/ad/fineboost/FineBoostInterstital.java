/*
 * Adapts the FineBoost interstitial to the InterstitialAdAdapter contract. loadAd makes sure a
 * FineBoostSDK init has been started, reports the start, asks FineSdk to load through loadListener
 * and then installs a fresh show-time listener. show hands over to showInterstitial after the base
 * class's show. Readiness comes from FineSdk.hasAd, not from the ready field the callbacks keep,
 * and the callbacks turn SDK events into adsListener calls on adData.
 */
package com.ew.sdk.nads.ad.fineboost;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.fineboost.ads.AdError;
import com.fineboost.ads.AdLoadListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.ads.InterstitialAdListener;

public class FineBoostInterstital extends InterstitialAdAdapter {


    @Override
    public boolean isReady() {
        // The ready flag set in loadListener does not decide this answer; only the SDK's hasAd
        // does.
        return FineSdk.getInstance().hasAd();
    }

    @Override
    public void loadAd() {
        // initLoading turns true when init starts, so only the first load starts an init
        // request; a load before it succeeds still goes ahead.
        if (!FineBoostSDK.initLoading) {
            FineBoostSDK.initAd();
        }

        adsListener.onAdStartLoad(adData);
        FineSdk.getInstance().loadAd(loadListener);
        // The show listener is installed after the load request and replaced by a new instance on
        // every load, so only the latest one receives show events.
        FineSdk.getInstance().setInterstitialAdListener(createInterstitialListener());
    }

    @Override
    public void show(String page) {
        super.show(page);
        FineSdk.getInstance().showInterstitial();
    }

    /**
     * One listener instance is kept in a field and reused by every load; it sets the flags and
     * forwards the result.
     */
    public AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void loadSuccess() {
            loading = false;
            ready = true;

            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void loadError(AdError adError) {
            loading = false;
            ready = false;

            // The SDK's error text is forwarded with no exception object.
            adsListener.onAdError(adData, adError.errMsg, null);
        }
    };

    private InterstitialAdListener createInterstitialListener() {
        return new InterstitialAdListener() {
            @Override
            public void onAdShowEnd() {
                adsListener.onAdViewEnd(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                // A failed show clears both flags and reports an error, so the adapter needs a new
                // load before it counts as loaded again.
                loading = false;
                ready = false;

                adsListener.onAdError(adData, adError.errMsg, null);
            }

            @Override
            public void onAdColsed() {
                loading = false;
                ready = false;

                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdShowSuccess() {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdSkip() {
                // A skip clears the flags like a close but only logs; adsListener is not told.
                loading = false;
                ready = false;

                DLog.d("FineBoostInterstital onAdSkip !!");
            }
        };
    }

    @Override
    public String getName() {
        return "fineboost";
    }
}
