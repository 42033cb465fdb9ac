// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): plain test ads, no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.TestAds;

/**
 * A rewarded test video, shown once per load: opened when shown; the reward (1 "coin") comes when
 * its TestAds.VIDEO_MILLIS have played; closed when its Close button is pressed, with or without
 * the reward.
 */
public class RewardedAd {
    public static final int ERROR_CODE_AD_REUSED = 1;
    public static final int ERROR_CODE_NOT_READY = 2;
    public static final int ERROR_CODE_APP_NOT_FOREGROUND = 3;

    private final String adUnitId;
    private boolean loaded, shown;
    private Dialog dialog;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        if (context != null) TestAds.track(context);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The request argument is ignored in this stub: whether the ad fills depends only on
     * TestAds.noFill for the unit id, while the real SDK sends the request's targeting with the
     * load.
     */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                loaded = !TestAds.noFill(adUnitId);
                if (loaded) callback.onRewardedAdLoaded();
                else callback.onRewardedAdFailedToLoad(TestAds.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (shown || !loaded) {
            callback.onRewardedAdFailedToShow(shown ? ERROR_CODE_AD_REUSED : ERROR_CODE_NOT_READY);
            return;
        }
        shown = true;
        dialog = TestAds.showFullScreen(activity, "Test Rewarded Video", new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
                dialog = null;
                callback.onRewardedAdClosed();
            }
        });
        if (dialog == null) {
            callback.onRewardedAdFailedToShow(ERROR_CODE_APP_NOT_FOREGROUND);
            return;
        }
        callback.onRewardedAdOpened();
        TestAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) return;
                // The reward is fixed here, whereas the real SDK reports the reward type and
                // amount set up for the ad unit.
                callback.onUserEarnedReward(new RewardItem() {
                    public String getType() { return "coin"; }

                    public int getAmount() { return 1; }
                });
            }
        }, TestAds.VIDEO_MILLIS);
    }
}
