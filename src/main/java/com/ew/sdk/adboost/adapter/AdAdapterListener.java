package com.ew.sdk.adboost.adapter;

import android.view.View;

import com.ew.sdk.adboost.AdError;

/**
 * Events of an adboost adapter (each does nothing unless overridden); onAdLoaded carries the ad view
 * for the banner, icon and native ads.
 */
public class AdAdapterListener {

    /**
     * Banner, icon and native views reach their holders only through this overload.
     */
    public void onAdLoaded(AdAdapter adapter, View view) {
    }

    /**
     * The load callback without a view, used by the interstitial.
     */
    public void onAdLoaded(AdAdapter adapter) {
    }

    public void onAdError(AdAdapter adapter, AdError error) {
    }

    public void onAdClicked(AdAdapter adapter) {
    }

    public void onAdShow(AdAdapter adapter) {
    }

    public void onAdClose(AdAdapter adapter) {
    }
}
