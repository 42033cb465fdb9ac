// Stand-in for Facebook Audience Network: what its interstitial and rewarded video share. The ad loads through
// AdService and shows once as a full-screen placeholder.
package com.facebook.ads;

import android.content.Context;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Context context;
    private final String placementId;
    L listener;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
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

    /** Shows the loaded ad under the given title: displayed runs before its impression, dismissed when it closes. */
    boolean show(String title, Runnable displayed, Runnable dismissed) {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        displayed.run();
        listener.onLoggingImpression(this);
        AdService.showFullScreen(context, title + " " + placementId, () -> listener.onAdClicked(this), dismissed);
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
