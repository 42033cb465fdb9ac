/*
 * Loads an AdMob banner into a fresh view on each load call and hands that view to the host when
 * asked. The ad listener flips the inherited ready and loading flags and forwards load results and
 * opens to the shared ads listener. Taking the view through getBannerView clears ready, so a
 * banner that was handed over reports not ready until another load completes.
 */
package com.ew.sdk.nads.ad.admob;

import android.view.View;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.AppStart;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBanner extends BannerAdAdapter {
    public AdView adView;

    @Override
    public void loadAd() {
        try {
            adsListener.onAdInit(adData);
            // If creating the view fails, the next block works on the previous adView or throws on
            // null, and reports that as a load error. Once the new view exists, the one it replaces
            // is destroyed unless it is still on screen.
            AdView replaced = adView;
            adView = new AdView(AppStart.mApp);
            if (replaced != null && !replaced.isAttachedToWindow()) replaced.destroy();
            adView.setAdListener(createAdListener());
        } catch (Exception e) {
            DLog.e("initAd error", e);
        }
        try {

            adView.setAdUnitId(adData.adId);
            // Config style 0 selects the fixed 320x50 banner; any other value selects the smart
            // banner, which adapts to the screen width.
            if (AdConfigService.banner_style == 0) adView.setAdSize(AdSize.BANNER);
            else
                adView.setAdSize(AdSize.SMART_BANNER);

            adView.loadAd(AdRequestHelper.getAdRequest());
            // Start of load is reported only after the request is issued; a throw anywhere above
            // skips it and reports a load error instead.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public View getBannerView() {
        ready = false;
        return adView;
    }

    @Override
    public void onPause() {
        // Does nothing until a first load has created a view.
        if (adView != null) adView.pause();
    }

    @Override
    public void onResume() {
        if (adView != null) adView.resume();
    }

    @Override
    public String getName() {
        return "admob";
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failure is reported with the SDK's integer error code as its text.
                ready = false;
                loading = false;
                adsListener.onAdError(adData, String.valueOf(i), null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdOpened() {
                // Opening the banner is counted as a click; this listener sends no separate show
                // event.
                adsListener.onAdClicked(adData);
            }

        };
    }
}
