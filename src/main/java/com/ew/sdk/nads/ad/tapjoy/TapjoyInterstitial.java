/*
 * Adapts a Tapjoy placement to the shared interstitial adapter contract. loadAd checks the SDK
 * connection and takes the placement name from the ad id. loadPlacement then creates the placement
 * once and asks it for content. Results arrive later through the placement listener, which clears
 * the inherited loading flag, sets ready only when content is fully downloaded, and forwards each
 * outcome to adsListener. isReady reads that ready flag, show displays the stored placement, and
 * onPause/onResume pass activity stop/start on to Tapjoy.
 */
package com.ew.sdk.nads.ad.tapjoy;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.BaseAgent;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyInterstitial extends InterstitialAdAdapter {

    /**
     * Second segment of the ad id. It stays "" until an id containing "||" is loaded, and keeps
     * its previous value when a later id has no separator.
     */
    public String placementName = "";
    /**
     * Created on the first load that reaches loadPlacement and reused by every later load, so the
     * listeners below are attached only once per adapter.
     */
    public TJPlacement placement;

    @Override
    public String getName() {
        return "tapjoy";
    }

    @Override
    public void loadAd() {
        // Without a connection the load fails at once. TapjoySDK.initAd starts connecting, and on
        // success its cacheReadyAds asks AdManager to cache again, so this method does not retry
        // by itself.
        if (!Tapjoy.isConnected()) {
            adsListener.onAdError(adData, "TapjoySDK not init", null);
            TapjoySDK.initAd();
            loading = false;
            return;
        }
        adId = adData.adId;
        if (!TextUtils.isEmpty(adId)) {
            // The split is on the literal "||": "key||placeA" gives ["key", "placeA"] and
            // placementName "placeA". An id with no separator gives one element and leaves
            // placementName unchanged.
            String[] ids = adId.split("\\|\\|");
            if (ids.length >= 2) {
                placementName = ids[1];
            }
            loadPlacement();
        } else {
            loading = false;
            adsListener.onAdError(adData, "TapjoyInterstitial adData.adId is empty", null);
        }
    }

    @Override
    public boolean isReady() {
        // Relies on the ready flag, which is set in onContentReady and cleared on request failure,
        // creation error or dismissal; the placement itself is not asked.
        if (placement != null && ready) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        try {
            // Any exception from Tapjoy here is only logged, so pausing never reaches adsListener.
            Tapjoy.onActivityStop(BaseAgent.currentActivity);
        } catch (Exception e) {
            DLog.e(e);
        }

    }

    @Override
    public void show(String page) {
        try {
            if (placement != null) {
                // The page is stored on adData before showing, so later show and close callbacks
                // carry it. With no placement, the call does nothing and reports nothing.
                adData.page = page;
                placement.showContent();
                if (DLog.isDebug()) {
                    DLog.d("TapjoyInterstitial show");
                }
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!", e);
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

    private void loadPlacement() {
        try {
            // The current activity is handed to Tapjoy on every load, before the placement is
            // created or requested.
            Tapjoy.setActivity(BaseAgent.currentActivity);

            if (placement == null) {
                if (DLog.isDebug()) {
                    DLog.d("TapjoyInterstitial getPlacement --" + placementName);
                }

                try {
                    // The listener is bound to this adapter's adData and adsListener. Its
                    // callbacks arrive after this method returns and update loading and ready.
                    placement = Tapjoy.getPlacement(placementName,
                            new TJPlacementListener() {

                                @Override
                                public void onPurchaseRequest(TJPlacement arg0,
                                                              TJActionRequest arg1, String arg2) {
                                    DLog.d("TapjoyInterstitial_onPurchaseRequest");
                                }

                                @Override
                                public void onRequestSuccess(TJPlacement mTJPlacement) {
                                    // Only a request without content reports no fill. This adapter
                                    // only counts an ad as loaded once onContentReady fires.
                                    if (mTJPlacement.isContentAvailable()) {
                                        if (DLog.isDebug()) {
                                            DLog.d("TapjoyInterstitial has ad but not download finished!");
                                        }
                                    } else {
                                        if (DLog.isDebug()) {
                                            DLog.d("TapjoyInterstitial has no ad!");
                                        }
                                        loading = false;
                                        adsListener.onAdNoFound(adData);
                                    }
                                }

                                @Override
                                public void onRequestFailure(TJPlacement arg0,
                                                             TJError error) {
                                    if (DLog.isDebug()) {
                                        DLog.d("TapjoyInterstitial onRequestFailure!");
                                    }
                                    loading = false;
                                    ready = false;
                                    // When Tapjoy supplies an error, its code and message go into
                                    // the text, for example "error code =3,msg=...".
                                    if (error != null) {
                                        adsListener
                                                .onAdError(adData,
                                                        "error code ="
                                                                + error.code
                                                                + ",msg="
                                                                + error.message,
                                                        null);
                                    } else {
                                        adsListener.onAdError(adData, "error",
                                                null);
                                    }
                                }

                                @Override
                                public void onContentReady(TJPlacement mTJPlacement) {
                                    // Loading always ends here, but success is reported only when
                                    // content is really ready. Otherwise the load ends with no
                                    // callback to adsListener.
                                    loading = false;
                                    if (mTJPlacement.isContentReady()) {
                                        ready = true;
                                        if (DLog.isDebug()) {
                                            DLog.d("TapjoyInterstitial ad download finished!!");
                                        }
                                        adsListener.onAdLoadSucceeded(adData);
                                    } else {
                                        if (DLog.isDebug()) {
                                            DLog.d("TapjoyInterstitial ad not download finished!!");
                                        }
                                    }
                                }

                                @Override
                                public void onContentShow(TJPlacement arg0) {
                                    adsListener.onAdShow(adData);
                                }

                                @Override
                                public void onContentDismiss(TJPlacement arg0) {
                                    // Clearing ready makes isReady false after dismissal until the
                                    // next load finishes.
                                    ready = false;
                                    adsListener.onAdClosed(adData);
                                }

                                @Override
                                public void onRewardRequest(TJPlacement arg0, TJActionRequest arg1, String arg2, int arg3) {
                                    DLog.d("TapjoyInterstitial_onRewardRequest");
                                }
                            });
                } catch (Exception e) {
                    loading = false;
                    ready = false;
                    adsListener.onAdError(adData,
                            "TapjoyInterstitial create Placement error!", e);
                }
                // Video callbacks are attached right after creation, inside the same outer try as
                // the request.
                placement.setVideoListener(createVideoListener());
            }
            // Content is requested on every load, including when the placement is reused.
            // onAdStartLoad is reported only after requestContent returns without throwing.
            placement.requestContent();
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData,
                    "TapjoyInterstitial load ad Error!", e);
        }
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
