/*
 * Adapts the SEN play-icon ad to PlayIconAdapter and maps adData.adId to a SEN placement through
 * SenSDK.getSenPlacementId. loadAd refuses to run until SenSDK has seen a successful
 * initialization; it then registers a listener and asks SEN to prepare the placement. ready and
 * loading follow the availability, display and failure callbacks. show and hidePlayIconAd draw
 * into, or remove from, the FrameLayout held by PlayIconManager, and do nothing when the placement
 * id or that layout is null. Exceptions from SEN are logged rather than thrown.
 */
package com.ew.sdk.nads.ad.sen;

import android.app.Activity;
import android.widget.FrameLayout;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.PlayIconAdapter;
import com.ew.sdk.nads.manager.PlayIconManager;
import com.sen.sdk.listener.PlayIconAdListener;
import com.sen.sdk.model.SENError;
import com.sen.sdk.sen.SEN;

public class SenPlayIcon extends PlayIconAdapter {

    @Override
    public String getName() {
        return "sen";
    }


    /**
     * 广告是否准备好了
     */
    @Override
    public boolean isReady() {
        // The placement id is null when adId has no underscore after its first character; it is
        // passed to SEN as it is.
        String placementId = SenSDK.getSenPlacementId(adData.adId);

        try {
            boolean available = SEN.isPlayIconAdAvailable(placementId);
            if (!available) {
                DLog.d("SenPlayIcon_isPlayIconAdAvailable -> false!");
                return false;
            }
        } catch (Exception e) {
            DLog.e(e);
        }
        return true;
    }

    @Override
    public void loadAd() {
        // isInitAd turns true only in SenSDK's onInitSuccess callback, so a load requested before
        // then reports an error at once and does not wait.
        if (!SenSDK.isInitAd) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, "senError: SenSdk is Uninitialized completion return!!!", null);
            return;
        }

        String placementId = SenSDK.getSenPlacementId(adData.adId);

        try {

            adsListener.onAdStartLoad(adData);
            // A new listener bound to this adapter's adData is handed to SEN on every load, just
            // before the prepare call.
            SEN.setPlayIconOfferListener(createListener());
            SEN.preparePlayIconAd(placementId);
        } catch (Exception e) {
            loading = false;
            DLog.e(e);
        }
    }

    @Override
    public void show(final Activity activity, int width, int height, int X, int Y, int speedIn, int speedOut, int count, String page) {
        String placementId = SenSDK.getSenPlacementId(adData.adId);
        if (placementId == null) {
            return;
        }

        try {
            FrameLayout frameLayout = PlayIconManager.getInstance().mFrameLayout;
            if (frameLayout != null) {
                // The page is stored only when a layout exists and the show is actually attempted.
                adData.page = page;
                SEN.showPlayIconAd(activity, placementId, frameLayout, width, height, X, Y, speedIn, speedOut, count);
            } else {
                DLog.d("SenPlayIcon_showAd mFrameLayout is null !!");
            }

        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void hidePlayIconAd(Activity activity) {
        String placementId = SenSDK.getSenPlacementId(adData.adId);
        if (placementId == null) {
            return;
        }

        try {
            // Hiding uses the same PlayIconManager layout that show drew into.
            FrameLayout frameLayout = PlayIconManager.getInstance().mFrameLayout;
            if (frameLayout != null) {
                SEN.hidePlayIconAd(placementId, activity, frameLayout);
            } else {
                DLog.d("SenPlayIcon_hidePlayIconAd mFrameLayout is null !!");
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    private PlayIconAdListener createListener() {

        return new PlayIconAdListener() {
            @Override
            public void onPlayIconAdDisplayed(String s) {
                loading = false;
                // A displayed icon is treated as used up, so ready is cleared until availability
                // is reported again.
                ready = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onPlayIconAdDisplayFailed(String s, SENError senError) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, "senError: " + senError, null);
            }

            @Override
            public void onPlayIconAdClicked(String s, String cmpName) {
                loading = false;
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onPlayIconAdAvailabilityChanged(String s, boolean available, SENError senError) {
                // The availability callback is the outcome of preparePlayIconAd, so it ends the
                // loading state whatever the result.
                loading = false;
                if (available) {
                    ready = true;
                    adsListener.onAdLoadSucceeded(adData);
                } else {
                    ready = false;
                    if (senError != null) {
                        // Only error code 509 is forwarded, as onAdNoFound; other errors and a
                        // null error are only logged, with no adsListener event.
                        if (senError.getErrorCode() == 509) {
                            adsListener.onAdNoFound(adData);
                        } else {
                            DLog.d("SenPlayIcon_available: -> false!ad: " + senError);
                        }
                    } else {
                        DLog.d("SenPlayIcon_available: -> false!ad: " + senError);
                    }
                }

            }

            @Override
            public void onPlayIconAdHided(String s) {
                // Hiding the icon is reported to adsListener as a close.
                adsListener.onAdClosed(adData);
            }

        };
    }

}
