/*
 * Wraps an InMobi interstitial as a VideoAdAdapter. loadAd creates an InMobiInterstitial for the
 * current activity bound to the shared eventListener and requests an ad; the listener sets the
 * inherited ready and loading flags and forwards load, show, click and close events to
 * adsListener. show displays the ad only after a successful load, and dismissal reports a reward
 * before the close when needRewarded is set.
 */
package com.ew.sdk.nads.ad.inmobi;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.plugin.BaseAgent;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMoBiAdVideo extends VideoAdAdapter {

    public final String TAG = "InMoBiAdVideo";
    public InMobiInterstitial interstitialAd;
    public String placementId;

    @Override
    public String getName() {
        return "inmobi";
    }

    /**
     * True only between onAdLoadSucceeded and the next show, failure, dismissal or leave-app
     * callback.
     */
    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {

        //loading
        try {
            // Without a current activity no new interstitial is made, so the instance from an
            // earlier load, if any, is loaded again; with none the load ends as an error.
            if (BaseAgent.currentActivity != null) {
                if (!InMoBiAdSdk.init) {
                    InMoBiAdSdk.initAd();
                }
                // Takes the second underscore-separated part of adId, e.g. "a_12345_b" gives
                // 12345; a parse failure lands in the catch and is reported as a load error.
                String[] parts = adData.adId.split("_");
                if (parts.length > 1)placementId = parts[1];
                long placeId = Long.parseLong(placementId);
                interstitialAd = new InMobiInterstitial(BaseAgent.currentActivity, placeId, eventListener);
            }
            // The start is reported before the null check, so a missing interstitial yields a
            // start followed by an error.
            adsListener.onAdStartLoad(adData);
            if (interstitialAd != null) {
                loading = true;
                interstitialAd.load();
            } else {
                adsListener.onAdError(adData, "InMoBiAdVideo start load,error", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdVideo start load,error",e);
        }
    }


    @Override
    public void show(String pageKey) {
        try {
            // ready is cleared before show(), so a second call does nothing until another load
            // succeeds.
            if (ready && interstitialAd != null) {
                adData.page = pageKey;
                ready = false;
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdVideo show video error", e);
        }
    }


    /**
     * One listener instance serves every interstitial this adapter creates.
     */
    public InterstitialAdEventListener eventListener = new InterstitialAdEventListener() {

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdLoadSucceeded");
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);


        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            ready = false;
            loading = false;
            String errorMsg = InMoBiAdSdk.getErrorMsg(inMobiAdRequestStatus);
            // A failed load is reported through onAdNoFound; the status text is only logged.
            adsListener.onAdNoFound(adData);
            if (DLog.isDebug()) DLog.e(TAG + " onAdLoadFailed,error:" + errorMsg);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdDisplayed");
            adsListener.onAdShow(adData);

        }

        // A display failure clears both flags and is reported as an error, so a new load is
        // needed.
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdDisplayFailed");
            loading = false;
            ready = false;
            adsListener.onAdError(adData, TAG + ",error:  on Ad  Show Failed!", null);
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

            if (DLog.isDebug()) DLog.d(TAG + " onAdWillDisplay");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            if (DLog.isDebug()) DLog.d(TAG + " onRewardsUnlocked");

        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdDismissed");
            loading = false;
            ready = false;
            // The reward, when wanted, is reported before the close so listeners see it first.
            if (needRewarded) {
                adsListener.onRewarded(adData);
            }
            adsListener.onAdClosed(adData);

        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdReceived");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onUserLeftApplication");
            loading = false;
            ready = false;
        }

        @Override
        public void onRequestPayloadCreated(byte[] bytes) {
            if (DLog.isDebug()) DLog.d(TAG + " onRequestPayloadCreated");
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (DLog.isDebug()) DLog.d(TAG + " onRequestPayloadCreationFailed");
        }
    };
}
