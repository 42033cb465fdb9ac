package com.ew.sdk.nads.ad;

import android.view.View;

/**
 * A banner: getBannerView hands out the loaded view for the caller to place.
 */
public abstract class BannerAdAdapter extends AdAdapter {
    /**
     * Null when no view is loaded; showBanner then shows nothing.
     */
    public abstract View getBannerView();
}
