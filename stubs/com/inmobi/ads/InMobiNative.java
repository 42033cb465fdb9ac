// Stand-in for the InMobi SDK: a native ad whose texts name its placement; its primary view is a
// plain placeholder that counts the impression once on screen.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative {
    private final long placementId;
    private final NativeAdEventListener listener;
    private boolean ready;
    boolean downloaderEnabled;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setDownloaderEnabled(boolean enabled) {
        downloaderEnabled = enabled;
    }

    public void load() {
        AdService.load(placementId, status -> listener.onAdLoadFailed(this, status), () -> {
            ready = true;
            listener.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getAdTitle() {
        return "InMobi ad " + placementId;
    }

    public String getAdDescription() {
        return "Sponsored content of placement " + placementId;
    }

    public String getAdCtaText() {
        return "Open";
    }

    /** The stand-in service has no image server, so the ad has no icon. */
    public String getAdIconUrl() {
        return "";
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        View view = AdService.placeholder(context, getAdTitle());
        view.setMinimumWidth(width);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdImpressed(InMobiNative.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        // Only the click callback is made; no landing page opens, unlike InMobi.
        listener.onAdClicked(this);
    }
}
