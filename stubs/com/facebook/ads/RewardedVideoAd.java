// Stand-in for Facebook Audience Network: a rewarded video, shown as a full-screen placeholder that
// counts as watched to its end when it is closed.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdService.load(this, placementId, false, null, listener, this::loaded);
    }

    public void loadAdFromBid(String payload) {
        AdService.load(this, placementId, true, payload, listener, this::loaded);
    }

    private void loaded() {
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        listener.onLoggingImpression(this);
        AdService.showFullScreen(context, "Rewarded video " + placementId, () -> listener.onAdClicked(this), () -> {
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
