/*
 * Loads and shows an AdMob rewarded ad through the shared video adapter contract. Each load builds
 * a new rewarded ad for the current unit and activity, with a load callback that sets the
 * inherited ready and loading flags. Showing passes a second callback that forwards open, close,
 * reward and failure events to the shared ads listener. Readiness needs both a loaded object and
 * the ready flag.
 */
package com.ew.sdk.nads.ad.admob;

import androidx.annotation.NonNull;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.plugin.BaseAgent;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class AdMobVideo extends VideoAdAdapter {
    public RewardedAd rewardedAd;

    @Override
    public boolean isReady() {
        return !(rewardedAd == null) && ready;
    }

    @Override
    public void loadAd() {
        try {
            // The rewarded ad is bound to the activity that is current at load time, while show
            // uses whichever activity is current when it runs.
            rewardedAd = new RewardedAd(BaseAgent.currentActivity, adData.adId);
            adsListener.onAdStartLoad(adData);
            rewardedAd.loadAd(AdRequestHelper.getAdRequest(), loadCallback);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            if (rewardedAd != null) {
                adData.page = page;
                rewardedAd.show(BaseAgent.currentActivity, showCallback);
                DLog.d("AdmobVideo start [show] " + isReady());
            } else {
                if (DLog.isDebug()) {
                    DLog.d("AdmobVideo [show] video is null " + isReady());
                }
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!", e);
        } finally {
            // ready is cleared in finally, so after any show attempt, including one with no ad or
            // one that throws, isReady is false until the next load succeeds.
            ready = false;
        }
    }

    @Override
    public String getName() {
        return "admob";
    }

    public RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // The loaded callback checks isLoaded again; if it is not set, ready stays false and a
            // no-fill is reported only when debug logging is enabled.
            if (rewardedAd.isLoaded()) {
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                ready = false;
                if (DLog.isDebug())
                    adsListener.onAdNoFound(adData);
            }
            // loading is cleared in both branches, so a load that succeeds but is not loaded still
            // ends the loading state.
            loading = false;
        }

        @Override
        public void onRewardedAdFailedToLoad(int i) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, String.valueOf(i), null);
        }
    };
    public RewardedAdCallback showCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            ready = false;
            adsListener.onAdShow(adData);
            if (DLog.isDebug())
                DLog.d("AdmobVideo onRewardedAdOpened ---------");
        }

        @Override
        public void onRewardedAdClosed() {
            ready = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // Rewards are forwarded without any needRewarded check.
            adsListener.onRewarded(adData);
        }

        @Override
        public void onRewardedAdFailedToShow(int i) {
            // A failure to show also clears loading and is reported with the SDK's integer error
            // code as its text.
            ready = false;
            loading = false;
            adsListener.onAdError(adData, String.valueOf(i), null);
        }
    };
}
