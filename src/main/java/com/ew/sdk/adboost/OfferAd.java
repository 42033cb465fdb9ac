/*
 * Singleton that opens the offer wall. show loads offers on the application context, then asks the
 * adapter to show those of the given task type. hasOffer answers through the adapter class for
 * that same type.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.adboost.adapter.OfferAdapter;
import com.ew.sdk.plugin.AppStart;

/**
 * The offer wall (AdActivity view_type 2) of one task type: 0 all, 1 install, 2 follow.
 */
public class OfferAd {

    private static OfferAd instance;

    public final OfferAdapter adapter = new OfferAdapter();

    public static OfferAd getInstance() {
        if (instance == null) {
            instance = new OfferAd();
        }
        return instance;
    }

    public boolean hasOffer(int taskType) {
        return OfferAdapter.hasOffer(taskType);
    }

    public void show(int taskType) {
        adapter.loadOfferAd(AppStart.mApp);
        adapter.show(taskType);
    }
}
