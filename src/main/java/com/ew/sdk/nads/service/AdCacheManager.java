package com.ew.sdk.nads.service;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.model.AdsData;

import java.util.ArrayList;

/**
 * Sorts the units of a type by their state: loading now, to be loaded, or shown as often as the
 * config allows.
 */
public class AdCacheManager {
    private static final AdCacheManager instance = new AdCacheManager();

    public static AdCacheManager getInstance() {
        return instance;
    }

    /**
     * A unit is to be loaded when it is not loading or ready, may load, and its last failure is
     * older than the config's cool-down.
     */
    public void chooseAds(String type, ArrayList<AdsData> all, ArrayList<AdBase> loading,
                          ArrayList<AdBase> toLoad, ArrayList<AdBase> capped) {
        // With no units for the type, all three lists are left unchanged.
        if (all == null) return;
        long retry = AdConfigService.getInstance().retryTime;
        for (AdsData ad : all) {
            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(ad);
            // The checks run in this order. A loading unit is never counted as capped, and a
            // capped unit is never loaded again.
            if (adapter != null && adapter.loading) {
                loading.add(ad);
            } else if (ad.current_impressions.had_impressions >= ad.current_impressions.max_impressions) {
                capped.add(ad);
            } else if ((adapter == null || !AdManager.isAdapterReady(adapter))
                    && System.currentTimeMillis() - ad.lastLoadFailedTime >= retry
                    && AdCtrlManager.getInstance().checkLoad(type, ad.name, ad.adId)) {
                // Reached only when the unit is not ready, its cool-down has passed, and the
                // config does not close it. For example, with retry 30 s, a unit that failed 20 s
                // ago is skipped.
                toLoad.add(ad);
            }
        }
    }
}
