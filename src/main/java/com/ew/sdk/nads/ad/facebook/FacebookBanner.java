/*
 * Shows an Audience Network banner through the BannerAdAdapter contract. loadAd applies the
 * test-device and child-directed settings, initializes the SDK if needed, and builds an AdView.
 * The view's size comes from AdConfigService.banner_style and the shared AdSize settings. It then
 * attaches a listener, reports the start, and begins loading. The listener keeps the inherited
 * ready and loading flags in step and forwards each event to adsListener. loadEnabled gates
 * reloads: a successful load turns it off, so further loadAd calls do nothing until loadAdBanner
 * turns it back on.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.AppStart;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

/**
 * FaceBook Banner广告
 */
public class FacebookBanner extends BannerAdAdapter {

    /**
     * Replaced on every accepted loadAd call; it stays null until the first one, so getBannerView
     * can return null before that.
     */
    public AdView adView;

    /**
     * Cleared only by onAdLoaded; an error leaves it true, so a failed banner can be loaded again
     * with a plain loadAd call.
     */
    public boolean loadEnabled = true;

    @Override
    public View getBannerView() {
        return adView;
    }

    @Override
    public boolean isReady() {
        // Reports the inherited flag, which the listener sets on load and clears on error; the
        // AdView itself is not queried.
        return ready;
    }

    @Override
    public void loadAd() {
        // Nothing happens without ad data, or while a loaded banner has switched loading off.
        if (loadEnabled && adData != null) {

            try {

                if (!TextUtils.isEmpty(Constant.fbTestId)) {
                    AdSettings.addTestDevice(Constant.fbTestId);
                }

                if (Constant.childDirected) {
                    AdSettings.setIsChildDirected(true);
                }

                // Initializes the SDK lazily here as well, so a banner can load even if
                // FacebookSDK.initAd was never called.
                if(!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                    AudienceNetworkAds.initialize(AppStart.mApp);
                }

                adId = adData.adId;

                // Style 0 asks for a fixed 320x50 dp banner; any other style fills the parent's
                // width, with a height picked by the configured unit size.
                if (AdConfigService.banner_style == 0) {
                    adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_50);

                    // 设置banner宽高
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (com.ew.sdk.ads.common.AdSize.density * 320), (int) (com.ew.sdk.ads.common.AdSize.density * 50));
                    adView.setLayoutParams(params);
                } else {
                    switch (com.ew.sdk.ads.common.AdSize.adSize) {
                        case ADSIZE_UNIT_728: {
                            adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_90);

                            // 设置banner宽高
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int)(com.ew.sdk.ads.common.AdSize.density * 90));
                            adView.setLayoutParams(params);

                            break;
                        }
                        case ADSIZE_UNIT_468: {
                            adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_50);

                            // 设置banner宽高
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int)(com.ew.sdk.ads.common.AdSize.density * 60));
                            adView.setLayoutParams(params);

                            break;
                        }
                        default : {
                            adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_50);

                            // 设置banner宽高
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int)(com.ew.sdk.ads.common.AdSize.density * 50));
                            adView.setLayoutParams(params);

                            break;
                        }
                    }
                }
                // Pins the ad content to the bottom of the view, which matters when the slot is
                // taller than the banner, as in the 468 case.
                adView.setGravity(Gravity.BOTTOM);
                // 添加监听
                adView.setAdListener(createAdListener());
                // The start is reported before loadAd, so the caller sees it before any callback
                // can arrive.
                adsListener.onAdStartLoad(adData);
                // 开始加载
                adView.loadAd();
            } catch (Exception e) {
                DLog.e("loadAd error", e);
            }
        }
    }

    /**
     * Re-arms the load gate that a successful load closed, then loads a fresh AdView in place of
     * the old one.
     */
    public void loadAdBanner() {

        loadEnabled = true;
        loadAd();
    }
    /**
     * 创建广告监听器
     */
    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {

                ready = false;
                loading = false;
                // Error text is the SDK code and message joined by a space, for example "1001 No
                // fill".
                adsListener.onAdError(adData, String.valueOf(adError.getErrorCode()) + " " + adError.getErrorMessage(), null);

            }

            @Override
            public void onAdLoaded(Ad ad) {

                ready = true;
                // Closes the gate so a shown banner is not replaced by repeated loadAd calls.
                loadEnabled = false;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked(Ad ad) {

                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
    }

    @Override
    public String getName() {
        return "facebook";
    }
}
