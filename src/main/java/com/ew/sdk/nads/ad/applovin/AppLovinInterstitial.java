/*
 * Loads and shows an AppLovin interstitial for the zone id in adData, forwarding each SDK event to
 * adsListener. loadAd asks the ad service for the next ad. The load callback stores it in
 * currentAd and sets ready, and clears loading on success or failure. show builds a fresh dialog,
 * attaches display, click and playback listeners, and renders currentAd. Without a prior
 * successful load, it only logs. Closing the ad clears ready, so a new loadAd must succeed before
 * isReady reports true again.
 */
package com.ew.sdk.nads.ad.applovin;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.common.utils.DLog;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.AppStart;

public class AppLovinInterstitial extends InterstitialAdAdapter {

    /**
     * Set only by the load callback; isReady reads ready, not this field.
     */
    public AppLovinAd currentAd;

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            adId = adData.adId;
            AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext()).getAdService().loadNextAdForZoneId(adId, createLoadListener());
            // Reported after the load request is issued; if that call throws, the catch skips this
            // notification.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // The page is stored on adData before listeners are attached, so every event from this
            // showing reports it.
            adData.page = page;
            AppLovinSdk sdk = AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext());
            Context context = AppStart.mApp.getApplicationContext();
            // A new dialog is created per show, so listeners never carry over from an earlier
            // showing.
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(sdk, context);
            interstitialAd.setAdDisplayListener(createDisplayListener());
            interstitialAd.setAdClickListener(createClickListener());
            interstitialAd.setAdVideoPlaybackListener(createPlaybackListener());
            if (currentAd != null) {
                interstitialAd.showAndRender(currentAd);
            } else {
                DLog.d("applovin", "interstitial", page, "show error currentAd is null !!!");
            }
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    private AppLovinAdVideoPlaybackListener createPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                adsListener.onAdView(adData);
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                adsListener.onAdViewEnd(adData);
            }
        };
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // Clearing ready on hide makes isReady false until the next adReceived.
                ready = false;
                adsListener.onAdClosed(adData);
            }
        };
    }

    private AppLovinAdClickListener createClickListener() {
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                adsListener.onAdClicked(adData);

            }
        };
    }

    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                currentAd = ad;
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                ready = false;
                loading = false;
                // The numeric code is passed as text, e.g. 204 becomes "204", with no exception
                // object.
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }
        };
    }

    @Override
    public String getName() {
        return "applovin";
    }
}
