// Stand-in for the FineBoost ads SDK (com.fineboost.ads): holds one ad after a load and "shows" it
// by reporting the show, its end (and the reward for a video) and the close; nothing is drawn.
package com.fineboost.ads;

import android.app.Activity;

public class FineSdk {

    private static final FineSdk instance = new FineSdk();

    private boolean initialized;
    private boolean hasAd;
    private InterstitialAdListener interstitialListener;
    private RewardVideoAdListener videoListener;

    public static FineSdk getInstance() {
        return instance;
    }

    public void init(Activity activity, Object config, AdInitResultListener listener) {
        initialized = activity != null;
        if (listener == null) {
            return;
        }
        if (initialized) {
            listener.onSuccess();
        } else {
            listener.onFailure(new AdError(1, "no activity"));
        }
    }

    public void loadAd(AdLoadListener listener) {
        hasAd = initialized;
        if (listener == null) {
            return;
        }
        if (hasAd) {
            listener.loadSuccess();
        } else {
            listener.loadError(new AdError(2, "not initialized"));
        }
    }

    public boolean hasAd() {
        return hasAd;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        interstitialListener = listener;
    }

    public void setRewardVideoAdListener(RewardVideoAdListener listener) {
        videoListener = listener;
    }

    public void showInterstitial() {
        InterstitialAdListener l = interstitialListener;
        if (l == null) {
            return;
        }
        if (!hasAd) {
            l.onAdShowFailed(new AdError(3, "no ad"));
            return;
        }
        hasAd = false;
        l.onAdShowSuccess();
        l.onAdShowEnd();
        l.onAdColsed();
    }

    public void showVideo() {
        RewardVideoAdListener l = videoListener;
        if (l == null) {
            return;
        }
        if (!hasAd) {
            l.onAdShowFailed(new AdError(3, "no ad"));
            return;
        }
        hasAd = false;
        l.onAdShowSuccess();
        l.onAdShowEnd();
        l.onAdAwardSuccess();
        l.onAdColsed();
    }
}
