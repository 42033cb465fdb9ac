/*
 * Adapts a Tapjoy placement to the offer-wall adapter contract, with the same connect check and ad
 * id parsing as the interstitial adapter. requestOfferWall hands Tapjoy the current activity,
 * reports onAdStartLoad, creates the placement with its two listeners on first use, then requests
 * content. Each failing step clears loading, reports an error and returns. The placement listener
 * reports no fill, failures and load success to adsListener. isReady asks the placement directly
 * whether its content is ready.
 */
package com.ew.sdk.nads.ad.tapjoy;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.OfferWallAdapter;
import com.ew.sdk.plugin.BaseAgent;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyOfferWall extends OfferWallAdapter {

    public String placementName = "";
    public TJPlacement placement;

    @Override
    public String getName() {
        return "tapjoy";
    }

    @Override
    public void loadAd() {
        // Without a connection the load fails and initialization starts; a later loadAd call is
        // needed once Tapjoy connects.
        if (!Tapjoy.isConnected()) {
            adsListener.onAdError(adData, "TapjoySDK not init", null);
            TapjoySDK.initAd();
            loading = false;
            return;
        }
        adId = adData.adId;
        if (!TextUtils.isEmpty(adId)) {
            // "key||wallA" sets placementName to "wallA"; an id without "||" keeps the previous
            // name, initially "".
            String[] ids = adId.split("\\|\\|");
            if (ids.length >= 2) {
                placementName = ids[1];
            }
            requestOfferWall();
        } else {
            loading = false;
            adsListener.onAdError(adData, "TapjoyOfferWall adData.adId is empty", null);
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the placement itself, so the ready flag cleared in onContentDismiss
        // does not affect it.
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
    public void show(String page) {
        // Without a placement the call is only logged: no error reaches adsListener and super.show
        // is skipped.
        if (placement == null) {
            DLog.e("TapjoyOfferWall show error! page = " + page);
            return;
        }
        // The superclass show runs before the content is displayed, even when showContent then
        // throws.
        super.show(page);
        try {
            placement.showContent();
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!", e);
        }
        if (DLog.isDebug()) {
            DLog.d("TapjoyOfferWall show");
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

    private void requestOfferWall() {
        if (DLog.isDebug()) {
            DLog.d("TapjoyOfferWall loadOfferWall - Tapjoy.getPlacement --" + placementName);
        }

        try {
            // A failure to set the activity ends the load before onAdStartLoad is reported.
            Tapjoy.setActivity(BaseAgent.currentActivity);
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData,
                    "TapjoyOfferWall load ad Error!", e);
            return;
        }
        // Start of loading is reported before the placement is created, so a creation or request
        // error can follow an onAdStartLoad.
        adsListener.onAdStartLoad(adData);

        if (placement == null) {
            try {
                placement = Tapjoy.getPlacement(placementName,
                        createPlacementListener()
                );
                // The video listener is set inside the same try as creation, so a failure here
                // also ends the load with the creation error.
                placement.setVideoListener(createVideoListener());
            } catch (Exception e) {
                loading = false;
                adsListener.onAdError(adData,
                        "TapjoyOfferWall create Placement error!", e);
                return;
            }
        }
        try {
            // Content is requested on every load, also when an existing placement is reused.
            placement.requestContent();
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData,
                    "TapjoyOfferWall create Placement error!", e);
        }

    }

    private TJPlacementListener createPlacementListener() {
        return new TJPlacementListener() {
            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest arg1, String arg2) {
            }

            @Override
            public void onRequestSuccess(TJPlacement mTJPlacement) {
                // Only a request without content reports no fill; otherwise the load ends in
                // onContentReady.
                if (mTJPlacement.isContentAvailable()) { //注意：isContentAvailable 为true 可能 请求没下完
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyOfferWall has ad but not download finished!");
                    }
                } else {
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyOfferWall has no ad!");
                    }
                    loading = false;
                    adsListener.onAdNoFound(adData);
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                if (DLog.isDebug()) {
                    DLog.d("TapjoyOfferWall onRequestFailure!");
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
                loading = false;
                // When content is not yet ready, loading is still cleared but no result reaches
                // adsListener.
                if (mTJPlacement.isContentReady()) {
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyOfferWall ad download finished!!");
                    }
                    adsListener.onAdLoadSucceeded(adData);
                } else {
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyOfferWall ad not download finished!!");
                    }
                }

            }

            @Override
            public void onContentShow(TJPlacement placement) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                // Clears the inherited flag; this adapter's isReady does not read it.
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onRewardRequest(TJPlacement arg0, TJActionRequest arg1, String arg2, int arg3) {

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
