/*
 * Requests a Smaato unified-bidding prebid for a banner, then loads a fresh BannerView and reports
 * the outcome through the inherited adsListener. loadAd makes sure the SDK is initialised and
 * calls load() unless canLoad is false. load() builds and sizes the view and asks for a bid.
 * prebidListener then starts the banner load and writes the bid price into the score of the smaato
 * entries in the banner config list. eventListener turns SDK callbacks into ready/loading/canLoad
 * changes. getBannerView hands the view out, blocks host loads and schedules its own reload 45
 * seconds later.
 */
package com.ew.sdk.nads.ad.smaato;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.ew.sdk.plugin.BaseAgent;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.ub.UBBannerSize;
import com.smaato.sdk.ub.UBBid;
import com.smaato.sdk.ub.UBBidRequestError;
import com.smaato.sdk.ub.UnifiedBidding;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmaatoBiddingBanner extends BannerAdAdapter {
    public BannerView bannerView;
    public String adSpaceId;
    /**
     * Gates loadAd. It is cleared when the view is handed out in getBannerView and set again on a
     * prebid error, a load failure or TTL expiry. The delayed reload calls load() directly, so it
     * ignores this flag.
     */
    public boolean canLoad = true;

    @Override
    public String getName() {
        return "smaato";
    }

    @Override
    public View getBannerView() {
        // Handing the view out consumes the loaded banner, so isReady reports false until the next
        // onAdLoaded. Host loadAd calls return early until a failure or expiry sets canLoad back
        // to true.
        ready = false;
        loading = false;
        canLoad = false;
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. 45 * 1000 gives a 45000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, 45 * 1000); // 调用了loadAd方法后 ，不触发 这里再去尝试loadAd
        // This is the view built by the most recent load(); it is null if load() has never run.
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // init() checks the same flag itself. If init fails, the flag stays false and the next
        // load tries again.
        if (!SmaatoSDK.isInitSmatto) {
            SmaatoSDK.init();
        }
        // This runs on every call, even when canLoad makes the method return without loading.
        AdManager.getInstance().smaatoSetAge();
        if (!canLoad) {
            return;
        }

        load();

    }

    public void load() {
        // Takes the second underscore-separated part of adId, so "x_123" gives "123". An id
        // without an underscore yields null.
        adSpaceId = SmaatoSDK.parseAdSpaceId(adData.adId);

        try {

            // A fresh BannerView replaces the previous one each load; the old one is destroyed
            // here unless it is still on screen.
            if (bannerView != null && !bannerView.isAttachedToWindow()) bannerView.destroy();
            // The view is created on whatever activity BaseAgent currently holds.
            bannerView = new BannerView(BaseAgent.currentActivity);

            ViewGroup.LayoutParams layoutParam;

            // Style 0 uses a fixed 320x50 dp size converted to pixels. At density 2.0 that is
            // 640x100 px.
            if (AdConfigService.banner_style == 0) {
                layoutParam = new ViewGroup.LayoutParams((int) (320 * AdSize.density),
                        (int) (50 * AdSize.density));
            } else {
                // A 728 unit fills the parent's width at 90 dp high; every other size falls back
                // to 320x55 dp.
                switch (AdSize.adSize) {
                    case ADSIZE_UNIT_728:
                        layoutParam = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (90 * AdSize.density));
                        break;
                    default: // 320x55
                        layoutParam = new ViewGroup.LayoutParams((int) (320 * AdSize.density),
                                (int) (55 * AdSize.density));
                        break;
                }
            }
            bannerView.setLayoutParams(layoutParam);
            // The bid is always requested for 320x50, whatever layout size was chosen above. The
            // result arrives later in prebidListener, while onAdStartLoad is reported straight
            // after the request.
            UnifiedBidding.prebidBanner(adSpaceId, UBBannerSize.XX_LARGE_320x50, prebidListener);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e(e + " SmaatoBiddingBanner loadAd is Exception.");
            // On this path canLoad is left unchanged, so a view already handed out keeps host
            // loads blocked.
            adsListener.onAdError(adData, "SmaatoBiddingBanner loadAd error", e);
        }
    }

    public UnifiedBidding.PrebidListener prebidListener = new UnifiedBidding.PrebidListener() {
        @Override
        public void onPrebidResult(UBBid ubbid, UBBidRequestError ubBidRequestError) {
            // A bid takes precedence over an error. If both are null, nothing is reported and the
            // flags keep their current values.
            if (ubbid != null) {
                float ubBid = ubbid.bidPrice;
                if (DLog.isDebug()) DLog.d("SmaatoBiddingBanner_ubBid: " + ubBid);
                // SDK auto-reload is disabled, so refreshes come from the adapter's own 45 s timer
                // and host loadAd calls.
                bannerView.loadAd(adSpaceId, BannerAdSize.XX_LARGE_320x50);
                bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
                bannerView.setEventListener(eventListener);

                ArrayList<AdsData> allAdDatas = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
                ArrayList<AdBase> yesLoad = new ArrayList<>(4);
                ArrayList<AdBase> isLoading = new ArrayList<>(4);
                ArrayList<AdBase> capCircle = new ArrayList<>(4);
                CopyOnWriteArrayList<AdBase> failMap = null;

                SparseArray<CopyOnWriteArrayList<AdBase>> allFailMap = AdManager.getInstance().failMap;
                if (SparseArrayUtils.containsKey(allFailMap, AdType.TYPE_BANNER_HASH)) {
                    failMap = allFailMap.get(AdType.TYPE_BANNER_HASH);
                }
                // chooseAds fills isLoading, which the loop below uses to skip networks that
                // already have a load in flight.
                AdCacheManager.getInstance().chooseAds("banner", allAdDatas, isLoading, yesLoad, capCircle);

                // 开始竞价
                ArrayList<AdsData> addCacheDatas = new ArrayList<>();
                // Each smaato entry gets the bid as its score before the exclusion checks, so even
                // entries skipped below are updated. For a bid of 1.5: an entry scoring 2.0 is
                // collected, one scoring 1.0 is not, and a zero-score entry with priority 5 is
                // collected when this adapter's priority is 3.
                for (AdsData cur : allAdDatas) {
                    if (cur.name.equals("smaato")) {
                        cur.score = ubBid;
                    }
                    if (failMap != null && failMap.contains(cur)) {
                        DLog.d("SmaatoBiddingBanner", "排除中", cur.name, "banner", null, "排除广告加载失败的平台....  score:" + cur.score + "  优先级为：" + cur.current_priority);
                        continue; // 此次失败的 直接过
                    }

                    if (isLoading.contains(cur)) {
                        DLog.d("SmaatoBiddingBanner", "排除中", cur.name, "banner", null, "排除正在loding的....  score:" + cur.score + "  优先级为：" + cur.current_priority);
                        continue; // 正在loading的 直接过
                    }

                    // Smaato entries now score exactly ubBid, so this strict comparison never
                    // collects them.
                    if (ubBid < cur.score) {
                        addCacheDatas.add(cur);
                    }

                    // 如果当前cur是0，并且比当前准备加载的广告好，那么可以加进去
                    AdsData prebid = (AdsData) adData;
                    if (cur.score == 0 && cur.current_priority > prebid.current_priority) {
                        addCacheDatas.add(cur);
                    }
                    DLog.d("SmaatoBiddingBanner", "checkFBidding", cur.name, "banner", null, "缓存成功的广告平台....  score:" + cur.score + "  优先级为：" + cur.current_priority);

                }
            } else if (ubBidRequestError != null) {
                // A failed bid resets all three flags so the next host loadAd can start over.
                ready = false;
                loading = false;
                canLoad = true;
                adsListener.onAdError(adData, ubBidRequestError.error.toString(), null);
            }
        }
    };

    public BannerView.EventListener eventListener = new BannerView.EventListener() {
        @Override
        public void onAdLoaded(BannerView bannerView) {
            // canLoad is left as it is, so a banner that loads after getBannerView still keeps
            // host loads blocked.
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
            ready = false;
            loading = false;
            // Failure and TTL expiry both re-enable host loads, because no usable banner remains.
            canLoad = true;
            adsListener.onAdError(adData, bannerError.toString(), null);
        }

        @Override
        public void onAdTTLExpired(BannerView bannerView) {
            ready = false;
            loading = false;
            canLoad = true;
            adsListener.onAdError(adData, "SmaatoBanner is  onAdTTLExpired", null);
        }

        @Override
        public void onAdImpression(BannerView bannerView) {
            if (DLog.isDebug()) DLog.d("SmaatoBanner is  onAdImpression...");
        }

        @Override
        public void onAdClicked(BannerView bannerView) {
            adsListener.onAdClicked(adData);
        }
    };

    @Override
    public void onDestroy() {
        // The banner is destroyed only if load() has built one.
        super.onDestroy();
        // bannerView is null until load() has built one.
        if (bannerView != null) bannerView.destroy();
    }

}
