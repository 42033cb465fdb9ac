/*
 * Uses an AdMob medium-rectangle banner view as the native ad unit. Loading builds a new view with
 * a listener that sets the inherited ready and loading flags. bindView then places the loaded
 * view, centered, in the host's ad layout, reports a show and clears ready. Pause and resume are
 * passed on to the view, and any exception they throw is reported rather than thrown.
 */
package com.ew.sdk.nads.ad.admob;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.utils.DLog;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobNative extends NativeAdAdapter {
    public AdView adView;

    @Override
    public void loadAd() {
        try {

            adsListener.onAdInit(adData);
            adView = new AdView(AppStart.mApp);
            // Medium rectangle is the fixed 300x250 size.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdListener(createAdListener());
        } catch (Exception e) {
            DLog.e("initAd error", e);
        }
        try {
            // This block runs even if construction above failed; a null view then throws here, and
            // that is reported as a load error with loading cleared.
            adView.setAdUnitId(adData.adId);
            adView.loadAd(AdRequestHelper.getAdRequest());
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
    public void bindView(String page) {
        // Binding needs both a host layout and a view from an earlier load; otherwise nothing
        // happens and no show is reported.
        if (adLayout == null || adView == null) {
            return;
        }
        // Existing children are removed so that the layout holds only this ad view.
        adLayout.removeAllViews();
        adLayout.addView(adView);
        // Blocking descendant focus keeps the ad's child views from taking focus.
        adLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adsListener.onAdShow(adData);
        ready = false;
        // The params are applied after the view is added, which requests a new layout;
        // center-in-parent is a RelativeLayout rule.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(mLayoutParams);
    }

    @Override
    public void onPause() {
        try {
            if (adView != null) adView.pause();
        } catch (Exception e) {
            adsListener.onAdError(adData, "pause", e);

        }
    }

    @Override
    public void onResume() {
        try {
            if (adView != null) adView.resume();
        } catch (Exception e) {
            adsListener.onAdError(adData, "resume", e);
        }
    }


    @Override
    public String getName() {
        return "admob";
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                ready = false;
                loading = false;
                // A failure is reported with the SDK's integer error code as its text.
                adsListener.onAdError(adData, String.valueOf(i), null);
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app counts as a click, while opening the ad only clears ready.
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdOpened() {
                ready = false;
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }


        };
    }
}
