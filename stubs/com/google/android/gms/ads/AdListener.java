// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): plain test ads, no network.
package com.google.android.gms.ads;

/** Events of an ad; every one does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
