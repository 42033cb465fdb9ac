package com.ew.sdk.adboost.listener;

/**
 * Callbacks of a self ad; every one does nothing unless overridden.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdShow() {
    }

    /**
     * From the adboost views, errMsg is an AdError name such as "NO_FILL".
     */
    public void onAdError(String errMsg) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
