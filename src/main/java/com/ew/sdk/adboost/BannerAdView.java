/*
 * Connects BannerAdapter's callbacks to an AdListener. A loaded view replaces whatever the frame
 * held and marks the banner ready, an error clears readiness, and clicks pass straight through.
 * Use is setAdSize, loadAd, then showAd.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.BannerAdapter;
import com.ew.sdk.adboost.listener.AdListener;

/**
 * A self banner: it holds the view that BannerAdapter built for the set size.
 */
public class BannerAdView extends FrameLayout {

    public final BannerAdapter adapter = new BannerAdapter();
    /**
     * Starts as a plain AdListener so callbacks always have a receiver. The adapter callbacks read
     * this field each time, so a later setAdListener takes effect.
     */
    public AdListener listener = new AdListener();
    private boolean ready;

    public BannerAdView(Context context) {
        super(context);
        adapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                // Clears the previous banner so that only the newest ad view is shown.
                removeAllViews();
                addView(view);
                ready = true;
                listener.onAdLoaded();
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                ready = false;
                listener.onAdError(error.name());
            }

            @Override
            public void onAdClicked(AdAdapter adapter) {
                listener.onAdClicked();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        adapter.setAdSize(adSize);
    }

    public void loadAd() {
        adapter.loadBannerAd(getContext());
    }

    public void showAd() {
        adapter.showAd();
        listener.onAdShow();
    }

    public boolean isReady() {
        return ready;
    }
}
