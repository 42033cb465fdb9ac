package com.ew.sdk.nads.ad.fineboost;

import com.common.utils.DLog;
import com.ew.sdk.plugin.BaseAgent;
import com.fineboost.ads.AdError;
import com.fineboost.ads.AdInitResultListener;
import com.fineboost.ads.FineSdk;

/**
 * Shared init state for the FineBoost adapters.
 */
public class FineBoostSDK {

    /**
     * Set only in onSuccess, so it means init has finished, not that init is in progress.
     */
    public static boolean initLoading;

    public static void initAd() {
        // Only a completed init is guarded, so concurrent calls before success each call init.
        if (initLoading) {
            return;
        }

        FineSdk.getInstance().init(BaseAgent.currentActivity, null, new AdInitResultListener() {
            @Override
            public void onSuccess() {
                initLoading = true;

                // Preloads with no listener, so nothing reports the result of this first load.
                FineSdk.getInstance().loadAd(null);
            }

            @Override
            public void onFailure(AdError adError) {
                DLog.d("FineBoostSDK is init onFailure: " + adError.errCode + " " + adError.errMsg);

                initLoading = false;
            }
        });
    }

}
