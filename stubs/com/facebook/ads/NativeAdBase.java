// Stand-in for Facebook Audience Network: a native ad's loading.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {
    final Context context;
    final String placementId;
    NativeAdListener listener;
    boolean loaded;

    NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only bid loading exists here; Audience Network's NativeAdBase also offers loadAd().
     */
    public void loadAdFromBid(String payload) {
        AdService.load(this, placementId, true, payload, listener, () -> {
            loaded = true;
            listener.onMediaDownloaded(this);
            listener.onAdLoaded(this);
        });
    }
}
