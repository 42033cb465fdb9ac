/*
 * Loads and hands out InMobi banner views. loadAd makes sure InMoBiAdSdk init has been called and
 * takes the placement id from adData.adId. It then builds a new InMobiBanner on the current
 * activity and starts its load. The banner is placed at the bottom centre, with auto-refresh and
 * animation off. eventListener sets ready and loading from InMobi's callbacks and reports them to
 * adsListener. getBannerView hands the loaded banner out once by clearing ready. The banner size
 * depends on tablet detection, AdConfigService.banner_style and AdSize.adSize, converted to pixels
 * with AdSize.density.
 */
package com.ew.sdk.nads.ad.inmobi;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.BaseAgent;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class InMoBiAdBanner extends BannerAdAdapter {

    public String placementId;
    public InMobiBanner banner;
    public final String logTag = "InMoBi banner";

    @Override
    public View getBannerView() {
        DLog.d(logTag + " show, ready:" + ready);
        if (ready) {
            // Clearing ready makes each successful load yield the view once; a second call returns
            // null until the next load succeeds.
            ready = false;
            return banner;
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // Mirrors the ready field, which is set by onAdLoadSucceeded and cleared by a failed load
        // or by getBannerView.
        return ready ? true : false;
    }

    @Override
    public void loadAd() {

        try {
            if (!InMoBiAdSdk.init) {
                InMoBiAdSdk.initAd();
            }

            // The placement id is the piece after the first underscore, e.g. "inmobi_1234" gives
            // "1234" and "a_123_x" gives "123". With no underscore placementId keeps its earlier
            // value; if it was never set, Long.parseLong(null) throws NumberFormatException and
            // the catch reports an error.
            String[] arr = adData.adId.split("_");
            if (arr.length > 1) {
                placementId = arr[1];
            }
            long pid = Long.parseLong(placementId);
            // A zero or negative id ends loadAd silently, with no start or error reported.
            if (pid > 0) {
                initBanner(pid);
                // Without a current activity no banner is built and the load ends as an error.
                if (banner != null) {
                    banner.load();
                    // Set only after load() returns without throwing, so a throwing load leaves
                    // loading unchanged and goes to the catch.
                    loading = true;
                    if (DLog.isDebug()) {
                        DLog.d(logTag + " start load");
                    }
                    adsListener.onAdStartLoad(adData);
                } else {
                    adsListener.onAdError(adData, logTag + " start load error, no activity", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " start load error", e);
        }

    }

    private void initBanner(long pid) {
        // The previous banner is always dropped, so a missing activity leaves banner null and
        // loadAd reports the error.
        if (banner != null) {
            banner = null;
        }
        Activity context = BaseAgent.currentActivity;
        if (context != null) {
            banner = new InMobiBanner(context, pid);
            banner.setListener(eventListener);
            banner.setLayoutParams(createLayoutParams());
            // With auto-refresh off, a new ad arrives only through another loadAd.
            banner.setEnableAutoRefresh(false);
            banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        }
    }


    public BannerAdEventListener eventListener = new BannerAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdLoadSucceeded");
            }
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            ready = false;
            loading = false;
            String error = InMoBiAdSdk.getErrorMsg(inMobiAdRequestStatus);
            // A failed load is reported as no fill rather than an error; the InMobi status text is
            // only logged.
            adsListener.onAdNoFound(adData);
            DLog.d(logTag + " onAdLoadFailed,error:" + error);
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdDisplayed");
            }
            loading = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            // Dismissal and leaving the app only clear loading; ready and adsListener are left
            // alone.
            loading = false;
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdDismissed");
            }
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onUserLeftApplication");
            }
            loading = false;
        }

        @Override
        public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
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

    /**
     * Returns {width, height} in pixels. A tablet gets 640x100 dp. A phone gets 320x50 dp when
     * banner_style is 0. Otherwise the 728 and 468 sizes use width -1 (RelativeLayout's
     * MATCH_PARENT) with heights of 90 and 60 dp, and any other size falls back to 320x50 dp.
     */
    private int[] getBannerSize() {
        Activity context = BaseAgent.currentActivity;
        if (DeviceUtils.isPad(context)) {
            return new int[]{dpToPx(640), dpToPx(100)};
        } else {
            if (AdConfigService.banner_style == 0) {
                return new int[]{dpToPx(320), dpToPx(50)};
            } else {
                if (AdSize.adSize == AdSize.AdBannerSize.ADSIZE_UNIT_728) {
                    return new int[]{-1, dpToPx(90)};
                } else if (AdSize.adSize == AdSize.AdBannerSize.ADSIZE_UNIT_468) {
                    return new int[]{-1, dpToPx(60)};
                } else {
                    return new int[]{dpToPx(320), dpToPx(50)};
                }
            }
        }
    }

    private RelativeLayout.LayoutParams createLayoutParams() {
        int[] size = getBannerSize();
        int width = 320, height = 50;
        // The values are already pixels or -1 and are used as given.
        if (size.length == 2) {
            width = size[0];
            height = size[1];
        }
        if (DLog.isDebug()) {
            DLog.d(logTag + " width:" + width + " height:" + height);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }


    /**
     * Truncates rather than rounds, e.g. 50 dp at density 2.75 gives (int) 137.5 = 137; with
     * density 0 or below the dp value is returned unchanged as pixels.
     */
    private int dpToPx(int dp) {
        float density = AdSize.density;
        if (density > 0) {
            return (int) (dp * density);
        }
        return dp;
    }


    @Override
    public String getName() {
        return "inmobi";
    }
}
