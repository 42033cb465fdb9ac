/*
 * Loads and shows InMobi interstitials. loadAd needs a current activity to make sure InMoBiAdSdk
 * init has been called. It then parses the placement id and builds a new InMobiInterstitial with
 * its own listener. It then loads whichever interstitial the field holds, which may be one built
 * by an earlier call. show acts only when ready and an interstitial exists. It records the page on
 * adData and clears ready before displaying. The listener sets ready and loading and forwards
 * load, show, click and close events to adsListener. A failed load is reported as no fill.
 */
package com.ew.sdk.nads.ad.inmobi;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.BaseAgent;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMoBiAdInterstitial extends InterstitialAdAdapter {

    public InMobiInterstitial interstitial;
    public String placementId;
    public final String logTag = "InMoBiAdInterstitial";

    @Override
    public boolean isReady() {
        // Reflects the ready field only, which the listener sets on load success and clears on
        // failure, dismissal, leaving the app or show.
        return ready ? true : false;
    }

    @Override
    public void loadAd() {
        try {
            // With no current activity, a previous interstitial, if any, is loaded again; without
            // one the load ends as an error.
            if (BaseAgent.currentActivity != null) {
                if (!InMoBiAdSdk.init) {
                    InMoBiAdSdk.initAd();
                }
                // The id after the first underscore is used, e.g. "inmobi_5678" gives 5678. With
                // no underscore the previous placementId is reused, and a never-set one makes
                // parseLong throw into the catch before any interstitial is replaced.
                String[] arr = adData.adId.split("_");
                if (arr.length > 1) {
                    placementId = arr[1];
                }
                long pid = Long.parseLong(placementId);
                interstitial = new InMobiInterstitial(BaseAgent.currentActivity, pid, createInterstitialListener());
            }
            if (interstitial != null) {
                // loading is marked before load() so it is already true if callbacks arrive during
                // the call.
                loading = true;
                interstitial.load();
                adsListener.onAdStartLoad(adData);
            } else {
                // Reached only when there is no current activity and no interstitial was ever
                // built.
                adsListener.onAdError(adData, logTag + " start load error, no activity", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " start load error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // When not ready, or with no interstitial, show does nothing and reports nothing.
            if (ready && interstitial != null) {
                adData.page = page;
                // Cleared before show() so a repeated call cannot show the same ad twice; a
                // throwing show still leaves ready false and reports the error.
                ready = false;
                interstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " error", e);
        }
    }

    private InterstitialAdEventListener createInterstitialListener() {
        return new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdLoadSucceeded");
                }
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                String error = InMoBiAdSdk.getErrorMsg(inMobiAdRequestStatus);
                ready = false;
                loading = false;
                // Load failure clears both flags and reports no fill; the status text from
                // getErrorMsg is only logged.
                adsListener.onAdNoFound(adData);
                DLog.d(logTag + " onAdLoadFailed,error:" + error);
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdReceived");
                }
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdDisplayed");
                }
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + ",error:  on Ad  Show Failed!");
                }
                // A display failure clears the flags without telling adsListener, so the caller
                // sees neither a show nor a close.
                loading = false;
                ready = false;
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdWillDisplay");
                }
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdDismissed");
                }
                // Dismissal is the only path that reports onAdClosed; it also clears both flags so
                // a new load is needed.
                loading = false;
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onUserLeftApplication");
                }
                // Leaving the app clears the flags but sends no event.
                loading = false;
                ready = false;
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                // Rewards from an interstitial are only logged.
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onRewardsUnlocked");
                }
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onRequestPayloadCreated");
                }
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onRequestPayloadCreationFailed");
                }
            }
        };
    }

    @Override
    public String getName() {
        return "inmobi";
    }
}
