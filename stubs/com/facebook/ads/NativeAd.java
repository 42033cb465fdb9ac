// Stand-in for Facebook Audience Network: a native ad whose texts name its placement; the views it is
// registered with show placeholders, log the impression once on screen and report taps as clicks.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdCallToAction() {
        // Fixed here; the real ad returns the advertiser's call-to-action text.
        return "Open";
    }

    public String getAdvertiserName() {
        return "Advertiser " + placementId;
    }

    public String getAdBodyText() {
        return "Sponsored content of placement " + placementId;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        mediaView.setBackgroundColor(0xFF3B5998);
        adIconView.setBackgroundColor(0xFF8B9DC3);
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.onAdClicked(this));
        }
        if (view.isAttachedToWindow()) {
            listener.onLoggingImpression(this);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onLoggingImpression(NativeAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
