/*
 * Wraps a BannerAdView as the "fineadboost" banner adapter and reports its lifecycle to
 * adsListener using one shared adData. loadAd creates the view and its listener once, then reuses
 * them, picking the size from AdConfigService.banner_style on each load. The listener sets ready
 * on a successful load and clears it on error. isReady needs both that flag and the view's own
 * readiness, and getBannerView uses up readiness by clearing the flag.
 */
package com.ew.sdk.nads.ad.self;

import android.view.View;

import com.ew.sdk.adboost.AdSize;
import com.ew.sdk.adboost.BannerAdView;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.AppStart;

public class SelfBanner extends BannerAdAdapter {
    public BannerAdView bannerView;

    public static SelfBanner instance;

    public static SelfBanner getInstance() {
        if (instance == null) instance = new SelfBanner();
        return instance;
    }

    public SelfBanner() {
        // The adapter name is also used as the ad id, so this banner's data is keyed by
        // "fineadboost".
        adData = new AdsData(this.getName(), "banner");
        adData.adId = getName();
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

    @Override
    public View getBannerView() {
        // Clearing ready before returning the view makes isReady false after each show, until the
        // next onAdLoaded sets it again.
        ready = false;
        if (bannerView != null) bannerView.showAd();
        // The view is handed out only when DataAdapter.hasSelfAd reports banner inventory;
        // otherwise the caller gets null.
        return DataAdapter.hasSelfAd("banner", null) ? bannerView : null;
    }

    /**
     * 广告是否准备好了
     */
    @Override
    public boolean isReady() {
        return ready && bannerView != null && bannerView.isReady();
    }

    @Override
    public void loadAd() {
        // onAdInit fires only on the first load, when the view and its listener are built.
        if (bannerView == null) {
            adsListener.onAdInit(adData);
            bannerView = new BannerAdView(AppStart.mApp);
            bannerView.setAdListener(createAdListener());
        }
        // A banner_style of 0 selects the fixed BANNER size; any other value selects SMART_BANNER.
        if (AdConfigService.banner_style == 0) {
            bannerView.setAdSize(AdSize.BANNER);
        } else {
            bannerView.setAdSize(AdSize.SMART_BANNER);
        }
        loading = true;
        bannerView.loadAd();
        adsListener.onAdStartLoad(adData);
    }


    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdError(String errMsg) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, errMsg, null);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }
        };
    }

}
