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
     * Set when init starts and cleared only if it fails, so it means init is in progress or done.
     */
    public static boolean initLoading;

    public static void initAd() {
        // A pending or completed init is guarded, so calls before its result don't call init again.
        if (initLoading) {
            return;
        }
        initLoading = true;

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
