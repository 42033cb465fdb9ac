package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.listener.AdsListener;

/**
 * Base of every network adapter: one ad unit (adData) of one network and type. AdManager creates
 * it, sets adData and adsListener, and starts loads through loadAd(AdBase).
 */
public abstract class AdAdapter {
    public AdsListener adsListener;
    public AdBase adData;
    public String adId;
    public boolean ready;
    public boolean loading;

    public abstract String getName();

    public abstract boolean isReady();

    public abstract void loadAd();

    /**
     * Starts a load of the given unit unless one is running; a unit without an id fails to load
     * like any other.
     */
    public void loadAd(AdBase adObject) {
        // adData follows the latest unit asked for, even while a load of another is still running.
        if (adObject != null) {
            adData = adObject;
        }
        // Only one load per adapter at a time; a null unit starts nothing.
        if (loading || adObject == null) {
            return;
        }
        adData.adLoadedTime = 0;
        adData.adStartLoadTime = System.currentTimeMillis();
        // Zero ends the unit's failure cool-down.
        adData.lastLoadFailedTime = 0;
        // Set before loadAd() so a call made during the load is refused.
        loading = true;
        loadAd();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        // Subclasses that override this should call it, so the adapter is neither ready nor
        // loading after destroy.
        ready = false;
        loading = false;
    }
}
