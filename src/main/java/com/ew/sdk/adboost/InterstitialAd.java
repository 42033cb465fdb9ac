/*
 * Singleton front for the self interstitial. The private constructor connects its single
 * InterstitialAdapter's events to the current AdListener, loadAd loads with the application
 * context, and show passes a page name to the adapter. Each event reads the listener field when it
 * fires, so a listener set later through setAdListener still receives the events of an ad that was
 * already loading.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.InterstitialAdapter;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.plugin.AppStart;

/**
 * The self interstitial: InterstitialAdapter shows it in AdActivity and its receiver hands the
 * page's events to the listener.
 */
public class InterstitialAd {

    private static InterstitialAd instance;

    public final InterstitialAdapter adapter = new InterstitialAdapter();
    /**
     * Starts as a no-op AdListener, so the forwarding callbacks can run before any listener is
     * set.
     */
    public AdListener listener = new AdListener();

    public static InterstitialAd getInstance() {
        if (instance == null) {
            instance = new InterstitialAd();
        }
        return instance;
    }

    /**
     * Static, so a page can be checked without creating the singleton.
     */
    public static boolean hasInterstitial(String page) {
        return InterstitialAdapter.hasInterstitial(page);
    }

    private InterstitialAd() {
        adapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdLoaded(AdAdapter adapter) {
                listener.onAdLoaded();
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                // The listener receives the enum constant's name as its error message.
                listener.onAdError(error.name());
            }

            @Override
            public void onAdClicked(AdAdapter adapter) {
                listener.onAdClicked();
            }

            @Override
            public void onAdShow(AdAdapter adapter) {
                listener.onAdShow();
            }

            @Override
            public void onAdClose(AdAdapter adapter) {
                listener.onAdClosed();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        adapter.loadInterstitialAd(AppStart.mApp);
    }

    public void show(String page) {
        adapter.show(page);
    }
}
