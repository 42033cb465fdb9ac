/*
 * Video adapter that loads and plays Vungle ads by placement and forwards SDK events to
 * adsListener. loadAd and show get the placement from adData.adId through
 * VungleSDK.getPlacementId. The two callback fields map the placement the SDK reports back to an
 * AdBase with findAdBase before notifying the listener. ready is set by a load success and cleared
 * by a load error, playback start, playback end or playback error. A not-initialized error in
 * either callback, or a load attempted before init, starts SDK init again through
 * VungleSDK.initAd.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleVideo extends VideoAdAdapter {
    /**
     * One instance serves every loadAd call on this adapter. The AdBase given to the listener is
     * chosen by the placement the SDK passes back, not by the current adData.
     */
    public final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String s) {
            loading = false;
            ready = true;

            AdBase ad = VungleSDK.findAdBase("video", s);
            adsListener.onAdLoadSucceeded(ad);
        }

        @Override
        public void onError(String s, Throwable throwable) {
            loading = false;
            ready = false;
            // Only the not-initialized code restarts init. initAd returns early when init is
            // already running or done, so repeated errors do not start it twice.
            if (null != throwable && throwable instanceof VungleException) {
                VungleException vungleEx = (VungleException) throwable;
                int exceptionCode = vungleEx.getExceptionCode();
                //9. Vungle SDK is not initialized
                if (exceptionCode == VungleException.VUNGLE_NOT_INTIALIZED) {
                    VungleSDK.initAd();
                }
            }

            AdBase ad = VungleSDK.findAdBase("video", s);
            adsListener.onAdError(ad, throwable != null ? throwable.getLocalizedMessage() : null, null);
        }
    };

    public final PlayAdCallback playCallback = new PlayAdCallback() {

        @Override
        public void onAdEnd(String s, boolean complete, boolean isCTAClicked) {
            ready = false;

            AdBase ad = VungleSDK.findAdBase("video", s);

            if (complete && needRewarded) {
                adsListener.onRewarded(ad);
            }
            if (isCTAClicked) {
                adsListener.onAdClicked(ad);
            }
            adsListener.onAdClosed(ad);
        }

        @Override
        public void onAdStart(String s) {
            // ready is cleared when playback starts rather than when it ends, so the flag stays
            // false during playback.
            ready = false;

            AdBase ad = VungleSDK.findAdBase("video", s);
            adsListener.onAdShow(ad);
        }

        @Override
        public void onError(String s, Throwable throwable) {
            if (null != throwable && throwable instanceof VungleException) {
                VungleException vungleEx = (VungleException) throwable;
                int exceptionCode = vungleEx.getExceptionCode();
                //9. Vungle SDK is not initialized
                if (exceptionCode == VungleException.VUNGLE_NOT_INTIALIZED) {
                    VungleSDK.initAd();
                }

            }
            ready = false;

            AdBase ad = VungleSDK.findAdBase("video", s);
            adsListener.onAdError(ad, throwable != null ? throwable.getLocalizedMessage() : null, null);
        }
    };


    /**
     * The no-argument form always reports not ready, and readiness is answered only by
     * isReady(String).
     */
    @Override
    @Deprecated
    public boolean isReady() {
        return false;
    }

    /**
     * Asks the SDK directly with Vungle.canPlayAd instead of reading the ready flag. When the
     * placement is playable and configured, adData is switched to that AdBase, so a following show
     * uses that entry's adId. For example, ids "x_P1" checks placement "P1" and, if it can play,
     * sets adData to the entry keyed by "vungleP1video".
     */
    @Override
    public boolean isReady(String ids) {
        boolean videoReady;
        try {
            String placementId = VungleSDK.getPlacementId(ids);

            if (!TextUtils.isEmpty(placementId)) {
                videoReady = Vungle.canPlayAd(placementId);
                if (videoReady) {
                    AdBase vungleAd = VungleSDK.findAdBase("video", placementId);
                    if (null != vungleAd) {
                        adData = vungleAd;
                    }
                }
            } else {
                videoReady = false;
                if (DLog.isDebug()) {
                    DLog.d("Vungle video show error, placementId is null");
                }
            }
        } catch (Exception e) {
            // Any exception from the SDK check is treated as not ready.
            videoReady = false;
            DLog.d("Vungle video ready Exception!");
        }

        return videoReady;
    }

    @Override
    public void loadAd() {
        // Without adData there is nothing to load, so loading is reset and no listener event
        // fires.
        if (this.adData == null) {
            this.loading = false;
            return;
        }

        // Before init the load is reported as failed at once and init is started, and this method
        // does not retry the load after init.
        if (!Vungle.isInitialized()) {
            if (DLog.isDebug()) {
                DLog.d("VungleVideo", "load ad", "vungle", "all", "", "not init");
            }
            loading = false;
            adsListener.onAdError(this.adData, "VungleSdk not init", null);
            VungleSDK.initAd();
            return;
        }

        String placementId = VungleSDK.getPlacementId(this.adData.adId);

        if (DLog.isDebug()) {
            DLog.d("NGAds_Vungle_video_loadAd_placementId: " + placementId);
        }

        if (!TextUtils.isEmpty(placementId)) {
            // onAdStartLoad is sent before Vungle.loadAd, so a callback delivered during that call
            // still comes after the load-start event.
            loading = true;
            adsListener.onAdStartLoad(this.adData);
            Vungle.loadAd(placementId, this.loadCallback);
        } else {
            loading = false;
            adsListener.onAdError(this.adData, "Vungle video AdStartLoad error, instanceId is null", null);
        }
    }

    @Override
    public void show(final String page) {
        if (null != this.adData) {
            this.adData.page = page;
        }

        //Vungle ad customized config
        AdConfig mAdConfig = new AdConfig();
        //Auto-rotation
        mAdConfig.setAutoRotate(true);
        //Back button immediately
        mAdConfig.setBackButtonImmediatelyEnabled(false);

        String placementId = VungleSDK.getPlacementId(this.adData.adId);
        if (DLog.isDebug()) {
            DLog.d("NGAds_Vungle_video_show_placementId: " + placementId);
        }
        // An exception thrown by playAd itself is only logged, while errors the SDK reports later
        // arrive through playCallback.onError.
        if (!TextUtils.isEmpty(placementId)) {
            try {
                Vungle.playAd(placementId, mAdConfig, this.playCallback);
            } catch (Exception e) {
                DLog.e(e);
            }
        } else {
            adsListener.onAdError(this.adData, "Vungle video show error, placementId is null", null);
        }
    }

    @Override
    public String getName() {
        return "vungle";
    }
}
