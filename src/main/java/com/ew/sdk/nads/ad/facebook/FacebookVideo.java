/*
 * Loads and shows Audience Network rewarded videos for the VideoAdAdapter contract. loadAd builds
 * one listener on first use and creates a new RewardedVideoAd on each call. isReady asks the SDK
 * object directly rather than trusting the ready flag. The listener maps SDK events onto
 * adsListener: an impression becomes onAdShow, completion becomes onAdViewEnd plus onRewarded when
 * needRewarded is set, and closing becomes onAdClosed. onDestroy destroys the ad and drops the
 * reference, so isReady is false until the next load.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * FaceBook Video视频广告
 */
public class FacebookVideo extends VideoAdAdapter {

    public RewardedVideoAd rewardedVideoAd = null;

    /**
     * Built once and attached to every new RewardedVideoAd that loadAd creates.
     */
    public RewardedVideoAdListener rewardedListener;


    @Override
    public boolean isReady() {
        // Unlike the interstitial, the result ignores the ready flag: a loaded, unexpired ad
        // counts as ready even after show has cleared the flag.
        if (rewardedVideoAd == null) {
            DLog.d("facebook rewardedVideoAd is null！ ready-> false!");
            return false;
        }
        if (!rewardedVideoAd.isAdLoaded()) {
            DLog.d("facebook rewardedVideoAd isAdLoaded is false ready-> false!!");
            return false;
        }
        if (rewardedVideoAd.isAdInvalidated()) {
            // Expiry also clears the flag, so the inherited state matches the SDK's.
            ready = false;
            DLog.d("facebook rewardedVideoAd isAdInvalidated() is false ready-> false!!!");
            return false;
        }
        return true;
    }

    @Override
    public void loadAd() {
        try {
            if (rewardedListener == null) {
                rewardedListener = createAdListener();
            }

            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            if (Constant.childDirected) {
                AdSettings.setIsChildDirected(true);
            }

            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
            }

            // Any earlier ad object is replaced without being destroyed; only onDestroy calls
            // destroy.
            rewardedVideoAd = new RewardedVideoAd(AppStart.mApp, adData.adId);
            rewardedVideoAd.setAdListener(rewardedListener);
            rewardedVideoAd.loadAd();
            // The start is reported only after the SDK load call has been made.
            adsListener.onAdStartLoad(adData);

        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void onDestroy() {
        if(rewardedVideoAd != null)
        {
            rewardedVideoAd.destroy();
            // Nulling the reference makes isReady return false and makes show do nothing until
            // loadAd runs again.
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void show(String page) {
        try {
            // Cleared up front so a show attempt, even a failed one, consumes readiness.
            ready = false;

            if (rewardedVideoAd != null) {
                adData.page = page;
                rewardedVideoAd.show();
                ready = false;
            }

        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    /**
     * 创建广告监听器
     */
    private RewardedVideoAdListener createAdListener() {
        return new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                loading = false;
                ready = true;
                // Success is reported only while an ad object still exists, which onDestroy can
                // null out.
                if (rewardedVideoAd != null) {
                    adsListener.onAdLoadSucceeded(adData);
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
                // The impression also clears ready, so a video already on screen is not counted as
                // ready.
                ready = false;
            }

            @Override
            public void onRewardedVideoClosed() {
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onRewardedVideoCompleted() {
                adsListener.onAdViewEnd(adData);
                // Viewing to the end is always reported, but the reward callback depends on the
                // inherited needRewarded flag.
                if(needRewarded) {
                    adsListener.onRewarded(adData);
                }
            }
        };
    }

    @Override
    public String getName() {
        return "facebook";
    }
}
