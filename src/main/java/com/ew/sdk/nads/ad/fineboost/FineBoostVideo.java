/*
 * Adapts the FineBoost rewarded video to the VideoAdAdapter contract, following the same path as
 * the interstitial adapter. loadAd makes sure a FineBoostSDK init has been started, reports the
 * start, loads through a shared loadListener and then installs a new reward listener. show calls
 * the base class's show and then showVideo. isReady asks FineSdk.hasAd directly. The reward
 * listener forwards reward, click, show, view-end and close events to adsListener. Close, show
 * failure and reward failure clear loading and ready.
 */
package com.ew.sdk.nads.ad.fineboost;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.ads.AdError;
import com.fineboost.ads.AdLoadListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.ads.RewardVideoAdListener;

public class FineBoostVideo extends VideoAdAdapter {

    @Override
    public boolean isReady() {
        // Readiness is the SDK's hasAd answer; the ready field set by the callbacks is not
        // consulted here.
        return FineSdk.getInstance().hasAd();
    }

    @Override
    public void loadAd() {

        // As with the interstitial, only a load with no init started calls init, and it then
        // loads anyway.
        if (!FineBoostSDK.initLoading) {
            FineBoostSDK.initAd();
        }

        adsListener.onAdStartLoad(adData);
        FineSdk.getInstance().loadAd(loadListener);
        // Set after the load call and rebuilt on each load, so events reach the most recently
        // created listener.
        FineSdk.getInstance().setRewardVideoAdListener(createRewardVideoListener());
    }

    @Override
    public void show(String page) {
        super.show(page);

        FineSdk.getInstance().showVideo();
    }

    /**
     * Shared by every load; success marks the adapter ready, and failure clears it and reports the
     * SDK message.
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

            adsListener.onAdError(adData, adError.errMsg, null);
        }
    };


    private RewardVideoAdListener createRewardVideoListener() {
        return new RewardVideoAdListener() {
            @Override
            public void onAdAwardSuccess() {
                // The reward is reported on its own; closing is reported separately through
                // onAdColsed.
                adsListener.onRewarded(adData);
            }

            @Override
            public void onAdAwardFailed(AdError adError) {
                // A failed reward clears the flags but is only logged, so adsListener gets neither
                // a reward nor an error for it.
                loading = false;
                ready = false;
                DLog.d("FineBoostVideo  is onRewarded adError: " + adError.errCode + " " + adError.errMsg);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                // A show failure ends this ad: both flags are cleared and the error text is
                // forwarded with no exception.
                loading = false;
                ready = false;

                adsListener.onAdError(adData, adError.errMsg, null);
            }

            @Override
            public void onAdShowSuccess() {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdShowEnd() {
                adsListener.onAdViewEnd(adData);
            }

            @Override
            public void onAdColsed() {
                loading = false;
                ready = false;

                adsListener.onAdClosed(adData);
            }
        };
    }

    @Override
    public String getName() {
        return "fineboost";
    }
}
