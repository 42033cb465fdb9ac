// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): plain test ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad shown once per load: opened when shown, left application when tapped, closed
 * when its Close button is pressed.
 */
public class InterstitialAd {
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        TestAds.track(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                // An unset unit id fails the load here; the SDK throws if loadAd precedes
                // setAdUnitId.
                loaded = !TestAds.noFill(adUnitId);
                if (listener == null) return;
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(TestAds.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (TestAds.showFullScreen(null, "Test Interstitial", new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLeftApplication();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        }) != null && listener != null) {
            listener.onAdOpened();
        }
    }
}
