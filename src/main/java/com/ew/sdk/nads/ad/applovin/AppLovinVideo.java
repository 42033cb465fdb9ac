/*
 * Loads and shows an AppLovin rewarded video for the zone id in adData. Each loadAd creates a new
 * incentivized interstitial and preloads it. The load callback keeps the ad in currentAd and
 * updates the loading and ready flags. Readiness is read from the SDK object, not from those
 * flags. show needs both readiness and currentAd, and displays in BaseAgent.currentActivity with
 * four listeners. The reward is granted only from the playback listener when the video was fully
 * watched. The reward listener only writes debug logs. Display events report show and view
 * together on open, then view end and close on hide.
 */
package com.ew.sdk.nads.ad.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.common.utils.DLog;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;

import java.util.Map;

public final class AppLovinVideo extends VideoAdAdapter {

    /**
     * Replaced on every loadAd; null until the first load, which isReady checks.
     */
    public AppLovinIncentivizedInterstitial rewardedAd;

    public AppLovinAd currentAd;

    @Override
    public boolean isReady() {
        // The ready flag set by the callbacks is not consulted here; only the SDK object's own
        // readiness counts.
        return rewardedAd != null && rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public void loadAd() {
        try {
            adId = adData.adId;
            rewardedAd = AppLovinIncentivizedInterstitial.create(adId, AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext()));
            // Reported only after preload is requested; an exception from create or preload skips
            // onAdStartLoad.
            rewardedAd.preload(createLoadListener());
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        // Returns silently when not ready, without logging, unlike the null-currentAd branch
        // below.
        if (!isReady()) return;
        try {
            adData.page = page;
            if (currentAd != null) {
                // The ad shows in the activity held by BaseAgent.currentActivity, so it needs a
                // live foreground activity.
                rewardedAd.show(currentAd,
                        BaseAgent.currentActivity,
                        createRewardListener(),
                        createPlaybackListener(),
                        createDisplayListener(),
                        createClickListener());
            } else {
                DLog.d("applovin", "video", page, "show error currentAd is null !!!");
            }
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    private AppLovinAdClickListener createClickListener() {
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                adsListener.onAdClicked(adData);
            }
        };
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                // Show and view start are reported together at display, whereas the interstitial
                // reports view from playback start.
                adsListener.onAdShow(adData);
                adsListener.onAdView(adData);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // Cleared on hide, but isReady does not read this flag, so readiness still comes
                // from rewardedAd.
                ready = false;
                // View end and close are both sent on hide, so the view-end event arrives even if
                // playback was cut short.
                adsListener.onAdViewEnd(adData);
                adsListener.onAdClosed(adData);
            }
        };
    }

    private AppLovinAdVideoPlaybackListener createPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createVideoPlaybackListener", getName(), "video", adData.page, "videoPlaybackBegan called!");
                }
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                // Only a fully watched video rewards; e.g. percentViewed 80 with fullyWatched
                // false gives no onRewarded call.
                if (fullyWatched) {
                    adsListener.onRewarded(adData);
                }
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createVideoPlaybackListener", getName(), "video", adData.page, "videoPlaybackEnded called!");
                }
            }
        };
    }

    /**
     * Every callback here only logs in debug builds; verification, rejection or quota results do
     * not change whether onRewarded fires.
     */
    private AppLovinAdRewardListener createRewardListener() {
        return new AppLovinAdRewardListener() {
            @Override
            public void userDeclinedToViewAd(AppLovinAd ad) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createRewardListener", getName(), "video", adData.page, "userDeclinedToViewAd called!");
                }
            }

            @Override
            public void userOverQuota(AppLovinAd ad, Map map) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createRewardListener", getName(), "video", adData.page, "userOverQuota called!");
                }
            }

            @Override
            public void userRewardRejected(AppLovinAd ad, Map map) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createRewardListener", getName(), "video", adData.page, "userRewardRejected called!");
                }
            }

            @Override
            public void userRewardVerified(AppLovinAd ad, Map map) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createRewardListener", getName(), "video", adData.page, "userRewardVerified called!");
                }
            }

            @Override
            public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createRewardListener", getName(), "video", adData.page, "validationRequestFailed called!");
                }
            }
        };
    }

    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                currentAd = ad;
                loading = false;
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                ready = false;
                loading = false;
                // The error code reaches the listener as its decimal text with a null exception.
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }
        };
    }

    @Override
    public String getName() {
        return "applovin";
    }
}
