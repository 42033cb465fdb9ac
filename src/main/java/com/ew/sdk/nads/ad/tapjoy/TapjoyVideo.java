/*
 * Adapts a Tapjoy placement to the rewarded video adapter contract, using the same connect check,
 * ad id parsing, lazy placement creation and lifecycle forwarding as the other Tapjoy adapters.
 * loadVideo hands Tapjoy the activity, creates the placement with its listeners once, requests
 * content, and reports onAdStartLoad after the request returns. Listener callbacks clear loading
 * and report no fill, failure or success. On dismissal the reward is reported before the close
 * when needRewarded is set. isReady asks the placement whether content is ready.
 */
package com.ew.sdk.nads.ad.tapjoy;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.plugin.BaseAgent;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyVideo extends VideoAdAdapter {

    public String placementName = "";
    public TJPlacement placement;

    @Override
    public String getName() {
        return "tapjoy";
    }

    @Override
    public void loadAd() {
        // Without a connection the load fails and initialization starts; caching after connect
        // comes from TapjoySDK.cacheReadyAds.
        if (!Tapjoy.isConnected()) {
            adsListener.onAdError(adData, "TapjoySDK not init", null);
            TapjoySDK.initAd();
            loading = false;
            return;
        }
        adId = adData.adId;
        if (!TextUtils.isEmpty(adId)) {
            // "key||videoA" sets placementName to "videoA"; without "||" the previous name,
            // initially "", is used.
            String[] ids = adId.split("\\|\\|");
            if (ids.length >= 2) {
                placementName = ids[1];
            }
            loadVideo();
        } else {
            loading = false;
            adsListener.onAdError(adData, "TapjoyVideo adData.adId is empty", null);
        }
    }

    @Override
    public boolean isReady() {
        // Checks the placement directly, so the ready flag cleared on dismissal plays no part.
        if (placement != null && placement.isContentReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        try {
            Tapjoy.onActivityStop(BaseAgent.currentActivity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void onResume() {
        try {
            Tapjoy.onActivityStart(BaseAgent.currentActivity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void show(String page) {
        // Without a placement the call is only logged; super.show is skipped and adsListener hears
        // nothing.
        if (placement == null) {
            DLog.e("Tapjoy video show error! page = " + page);
            return;
        }
        super.show(page);
        try {
            placement.showContent();
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!", e);
        }
        if (DLog.isDebug()) {
            DLog.d("TapjoyVideo show");
        }
    }

    private void loadVideo() {
        if (DLog.isDebug()) {
            DLog.d("TapjoyVideo loadVideo - Tapjoy.getPlacement --" + placementName);
        }

        try {
            // A failure here ends the load before any placement is created or onAdStartLoad is
            // reported.
            Tapjoy.setActivity(BaseAgent.currentActivity);
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData,
                    "TapjoyVideo load ad Error!", e);
            return;
        }

        if (placement == null) {
            try {
                placement = Tapjoy.getPlacement(placementName,
                        createPlacementListener()
                );
                // Set inside the creation try, so a failure here returns with the creation error
                // and no request is made.
                placement.setVideoListener(createVideoListener());
            } catch (Exception e) {
                loading = false;
                adsListener.onAdError(adData, "TapjoyVideo create Placement error!", e);
                return;
            }
        }
        try {
            // onAdStartLoad is reported only if requestContent returns without throwing.
            placement.requestContent();
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData,
                    "TapjoyVideo create Placement error!", e);
        }

    }

    private TJPlacementListener createPlacementListener() {
        return new TJPlacementListener() {
            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest arg1, String arg2) {
                DLog.d("TapjoyVideo_onPurchaseRequest");
            }

            @Override
            public void onRequestSuccess(TJPlacement mTJPlacement) {
                // Only a request without content reports no fill. Success comes only from
                // onContentReady.
                if (mTJPlacement.isContentAvailable()) { //注意：isContentAvailable 为true 可能 请求没下完
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyVideo has ad but not download finished!");
                    }
                } else {
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyVideo has no ad!");
                    }
                    loading = false;
                    adsListener.onAdNoFound(adData);
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                if (DLog.isDebug()) {
                    DLog.d("TapjoyVideo onRequestFailure!");
                }
                loading = false;
                if (error != null) {
                    adsListener.onAdError(adData,
                            "error code =" + error.code + ",msg="
                                    + error.message, null);
                } else {
                    adsListener.onAdError(adData, "error", null);
                }
            }

            @Override
            public void onContentReady(TJPlacement mTJPlacement) {
                // Success is reported on every content-ready callback without checking
                // isContentReady; isReady still asks the placement.
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                ready = false;
                // needRewarded is inherited. The reward is sent before onAdClosed, so listeners
                // see the reward first.
                if (needRewarded) {
                    adsListener.onRewarded(adData);
                }
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest arg1, String arg2, int arg3) {
                DLog.d("TapjoyVideo_onRewardRequest");
            }
        };
    }

    /**
     * Maps video completion to onAdViewEnd and video errors to onAdError; video start is ignored.
     */
    private TJPlacementVideoListener createVideoListener() {
        return new TJPlacementVideoListener() {
            @Override
            public void onVideoStart(TJPlacement placement) {

            }

            @Override
            public void onVideoComplete(TJPlacement placement) {
                adsListener.onAdViewEnd(adData);
            }

            @Override
            public void onVideoError(TJPlacement placement, String message) {
                adsListener.onAdError(adData, message, null);
            }
        };
    }

}
