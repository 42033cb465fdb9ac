/*
 * Loads and shows an AdMob full-screen interstitial through the shared interstitial adapter
 * contract. Each load builds a new interstitial with its own listener, sets the unit id and issues
 * a request. The listener then sets the inherited ready and loading flags and forwards each event
 * to the shared ads listener. Showing clears ready at once, so isReady reports false after a show
 * until another load completes.
 */
package com.ew.sdk.nads.ad.admob;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial extends InterstitialAdAdapter {
    public InterstitialAd interstitialAd;

    @Override
    public void loadAd() {
        try {
            adsListener.onAdInit(adData);
            interstitialAd = new InterstitialAd(AppStart.mApp);
            interstitialAd.setAdListener(createAdListener());
        } catch (Exception e) {
            DLog.e("initAd error", e);
        }
        try {
            // This block runs even if construction above failed; a null object then throws here,
            // and that is reported as a load error with loading cleared.
            interstitialAd.setAdUnitId(adData.adId);
            interstitialAd.loadAd(AdRequestHelper.getAdRequest());
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error!", e);
        }

    }

    @Override
    public void show(String page) {
        try {
            if (interstitialAd != null) {
                // The page is stored on the ad descriptor before showing, so the descriptor passed
                // to later callbacks carries it.
                adData.page = page;
                interstitialAd.show();
                // ready is cleared as soon as show is requested, before the open callback arrives.
                ready = false;
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "admob show interstitial error!", e);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "admob";
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                ready = false;
                loading = false;
                // A failure is reported with the SDK's integer error code as its text.
                adsListener.onAdError(adData, String.valueOf(i), null);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the application is what counts as a click for this format.
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The open callback is reported as the show event.
                adsListener.onAdShow(adData);
            }
        };
    }

}
