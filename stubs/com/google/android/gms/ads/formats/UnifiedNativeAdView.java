// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): plain test ads, no network.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The view of a native ad: once given the ad, a tap on a registered asset view opens it, and the
 * media view shows a grey image.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView, iconView, bodyView, callToActionView;
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        // Gets a grey image whatever the ad, where the SDK shows the ad's image or video.
        if (mediaView != null) {
            mediaView.removeAllViews();
            ImageView image = new ImageView(getContext());
            image.setBackgroundColor(Color.rgb(117, 117, 117));
            mediaView.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.performClick();
            }
        };
        for (View view : new View[]{headlineView, iconView, bodyView, callToActionView, mediaView}) {
            if (view != null) view.setOnClickListener(click);
        }
    }
}
