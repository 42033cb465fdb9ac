/*
 * Adapts SEN rewarded video to VideoAdAdapter, using the same placement mapping and initialization
 * check as the play-icon adapter. loadAd reports an error when SEN has not finished initializing;
 * otherwise it registers a rewarded listener and prepares the placement. The listener turns SEN's
 * availability, open, start, reward, click, failure and close callbacks into adsListener events
 * and keeps ready and loading in step. show stores the page and asks SEN to show the placement,
 * logging any exception.
 */
package com.ew.sdk.nads.ad.sen;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.sen.sdk.listener.RewardedAdListener;
import com.sen.sdk.model.SENError;
import com.sen.sdk.sen.SEN;

public class SenVideo extends VideoAdAdapter {

    @Override
    public String getName() {
        return "sen";
    }


    /**
     * 广告是否准备好了
     */
    @Override
    public boolean isReady() {
        // A null placement id from an adId without a usable underscore is passed to SEN as it is.
        String placementId = SenSDK.getSenPlacementId(adData.adId);

        try {
            boolean available = SEN.isRewardedAdAvailable(placementId);
            if (!available) {
                DLog.d("SenVideo_isRewardedAdAvailable -> false!");
                return false;
            }
        } catch (Exception e) {
            DLog.e(e);
        }
        return true;
    }

    @Override
    public void loadAd() {
        // Without a successful SEN init, the error is reported straight away and ready and loading
        // are both cleared.
        if (!SenSDK.isInitAd) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, "senError: SenSdk is Uninitialized completion return!!!", null);
            return;
        }

        String placementId = SenSDK.getSenPlacementId(adData.adId);

        try {

            adsListener.onAdStartLoad(adData);
            // A fresh listener bound to this adapter's adData is handed to SEN on every load,
            // before the prepare call.
            SEN.setRewardedAdListener(createRewardedListener());
            SEN.prepareRewardedAd(placementId);
        } catch (Exception e) {
            loading = false;
            DLog.e(e);
        }
    }

    @Override
    public void show(String page) {
        adData.page = page;
        try {
            // The placement id is worked out again on each show from adData.adId, so it always
            // matches the id that was loaded.
            SEN.showRewardedAd(SenSDK.getSenPlacementId(adData.adId));
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    private RewardedAdListener createRewardedListener() {

        return new RewardedAdListener() {
            @Override
            public void onRewardedAdStarted(String s) {
                // Playback start is reported as onAdView; the earlier onRewardedAdOpened is what
                // reports onAdShow.
                adsListener.onAdView(adData);
            }

            @Override
            public void onRewardedAdEnded(String placementId) {
            }

            @Override
            public void onRewardedAdRewarded(String placementId, String rewardType, String rewardName, String rewardAmount) {
                // The reward type, name and amount are dropped; only adData is passed to
                // onRewarded.
                adsListener.onRewarded(adData);
            }

            @Override
            public void onRewardedAdOpened(String s) {
                loading = false;
                // An opened video is used up, so ready stays false until availability is reported
                // again.
                ready = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onRewardedAdShowFailed(String s, SENError senError) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, "senError: " + senError, null);
            }

            @Override
            public void onRewardedAdClicked(String s, String cmpName) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onRewardedAdAvailabilityChanged(String s, boolean available, SENError senError) {
                // Availability is the result of prepareRewardedAd, so it ends loading whether or
                // not an ad is available.
                loading = false;
                if (available) {
                    ready = true;
                    adsListener.onAdLoadSucceeded(adData);
                } else {
                    ready = false;
                    if (senError != null) {
                        // Only error code 509 becomes onAdNoFound; other errors and a null error
                        // are only logged.
                        if (senError.getErrorCode() == 509) {
                            adsListener.onAdNoFound(adData);
                        } else {
                            DLog.d("SenVideo_available: -> false!ad: " + senError);
                        }
                    } else {
                        DLog.d("SenVideo_available: -> false!ad: " + senError);
                    }
                }

            }

            @Override
            public void onRewardedAdClosed(String s) {
                loading = false;
                // Closing clears both flags again, so a new load is needed before the next show.
                ready = false;
                adsListener.onAdClosed(adData);
            }
        };
    }

}
