/*
 * Singleton that opens the "more games" page. show starts a load through its MoreAdapter on the
 * application context and calls the adapter's show straight after. hasMore asks the adapter class
 * itself.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.adboost.adapter.MoreAdapter;
import com.ew.sdk.plugin.AppStart;

/**
 * The "more games" page (AdActivity view_type 4).
 */
public class MoreAd {

    private static MoreAd instance;

    public final MoreAdapter adapter = new MoreAdapter();

    public static MoreAd getInstance() {
        if (instance == null) {
            instance = new MoreAd();
        }
        return instance;
    }

    public boolean hasMore() {
        return MoreAdapter.hasMore();
    }

    public void show() {
        adapter.loadMoreAd(AppStart.mApp);
        adapter.show();
    }
}
