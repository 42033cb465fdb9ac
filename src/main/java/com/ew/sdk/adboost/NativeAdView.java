/*
 * FrameLayout that hosts one self native ad. loadAd asks its NativeAdapter to load, the loaded
 * view replaces whatever the frame held, and events go to the caller's AdListener. showAd tells
 * the adapter and then reports onAdShow itself.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.NativeAdapter;
import com.ew.sdk.adboost.listener.AdListener;

/**
 * A self native card: it holds the view that NativeAdapter built.
 */
public class NativeAdView extends FrameLayout {

    public final NativeAdapter adapter = new NativeAdapter();
    public AdListener listener = new AdListener();

    public NativeAdView(Context context) {
        super(context);
        adapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                // Clearing first means a second load swaps the card instead of adding a second
                // child view.
                removeAllViews();
                addView(view);
                listener.onAdLoaded();
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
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

    public void loadAd() {
        adapter.loadNativeAd();
    }

    public void showAd() {
        adapter.showAd();
        // onAdShow is raised here, right after the adapter call, not by an adapter event.
        listener.onAdShow();
    }
}
