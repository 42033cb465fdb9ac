// Stand-in for the InMobi SDK: an interstitial (also the rewarded video), shown as a full-screen
// placeholder; a tap is a click, closing it counts as watched to the end and unlocks the rewards.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        AdService.load(placementId, status -> listener.onAdLoadFailed(this, status), () -> {
            ready = true;
            listener.onAdReceived(this);
            listener.onAdLoadSucceeded(this);
        });
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        listener.onAdWillDisplay(this);
        AdService.showFullScreen(context, "InMobi ad " + placementId, () -> listener.onAdClicked(this, new HashMap<>()), () -> {
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
        listener.onAdDisplayed(this);
    }
}
