/*
 * Runs the same Smaato prebid-then-load sequence for interstitials, but without a view or a
 * canLoad gate. Every loadAd call issues a new prebid. A bid starts Interstitial.loadAd with
 * eventListener and rewrites the smaato scores in the interstitial config list as the banner
 * adapter does. eventListener stores the loaded InterstitialAd and updates ready/loading. show()
 * displays the stored ad on the current activity.
 */
package com.ew.sdk.nads.ad.smaato;

import android.util.SparseArray;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.ew.sdk.plugin.BaseAgent;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.smaato.sdk.ub.UBBid;
import com.smaato.sdk.ub.UBBidRequestError;
import com.smaato.sdk.ub.UnifiedBidding;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmaatoBiddingInterstital extends InterstitialAdAdapter {
    /**
     * This is set only by onAdLoaded; show() does nothing while it is null.
     */
    public InterstitialAd interstitialAd;
    public String adSpaceId;

    @Override
    public String getName() {
        return "smaato";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        if (!SmaatoSDK.isInitSmatto) {
            SmaatoSDK.init();
        }
        AdManager.getInstance().smaatoSetAge();
        // The id is parsed outside the try block, and a null result is still passed to the prebid
        // request.
        adSpaceId = SmaatoSDK.parseAdSpaceId(adData.adId);

        try {
            // An exception here is only logged; no onAdError is sent, so the host is not told that
            // the load failed.
            UnifiedBidding.prebidInterstitial(adSpaceId, prebidListener);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public UnifiedBidding.PrebidListener prebidListener = new UnifiedBidding.PrebidListener() {
        @Override
        public void onPrebidResult(UBBid ubbid, UBBidRequestError ubBidRequestError) {
            if (ubbid != null) {
                float ubBid = ubbid.bidPrice;
                if (DLog.isDebug()) DLog.d("SmaatoBiddingInterstital_ubBid: " + ubBid);
                // The load starts as soon as a bid arrives, with the listener passed in directly.
                Interstitial.loadAd(adSpaceId, eventListener);

                ArrayList<AdsData> allAdDatas = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_INTERSTITIAL_HASH);
                ArrayList<AdBase> yesLoad = new ArrayList<>(4);
                ArrayList<AdBase> isLoading = new ArrayList<>(4);
                ArrayList<AdBase> capCircle = new ArrayList<>(4);
                CopyOnWriteArrayList<AdBase> failMap = null;

                SparseArray<CopyOnWriteArrayList<AdBase>> allFailMap = AdManager.getInstance().failMap;
                if (SparseArrayUtils.containsKey(allFailMap, AdType.TYPE_INTERSTITIAL_HASH)) {
                    failMap = allFailMap.get(AdType.TYPE_INTERSTITIAL_HASH);
                }
                AdCacheManager.getInstance().chooseAds("interstitial", allAdDatas, isLoading, yesLoad, capCircle);

                // 开始竞价
                ArrayList<AdsData> addCacheDatas = new ArrayList<>();
                // Smaato entries take the bid as their score, and failed or loading entries are
                // skipped. An entry is collected if it scores above the bid, or if its score is
                // zero and its priority is higher than this adapter's. For example, with a bid of
                // 1.5 a 2.0 entry is collected.
                for (AdsData cur : allAdDatas) {
                    if (cur.name.equals("smaato")) {
                        cur.score = ubBid;
                    }
                    if (failMap != null && failMap.contains(cur)) {
                        DLog.d("SmaatoBiddingInterstital", "排除中", cur.name, "interstitial", null, "排除广告加载失败的平台....  score:" + cur.score + "  优先级为：" + cur.current_priority);
                        continue; // 此次失败的 直接过
                    }

                    if (isLoading.contains(cur)) {
                        DLog.d("SmaatoBiddingInterstital", "排除中", cur.name, "interstitial", null, "排除正在loding的....  score:" + cur.score + "  优先级为：" + cur.current_priority);
                        continue; // 正在loading的 直接过
                    }

                    if (ubBid < cur.score) {
                        addCacheDatas.add(cur);
                    }

                    // 如果当前cur是0，并且比当前准备加载的广告好，那么可以加进去
                    AdsData prebid = (AdsData) adData;
                    if (cur.score == 0 && cur.current_priority > prebid.current_priority) {
                        addCacheDatas.add(cur);
                    }
                    DLog.d("SmaatoBiddingInterstital", "checkFBidding", cur.name, "interstitial", null, "缓存成功的广告平台....  score:" + cur.score + "  优先级为：" + cur.current_priority);

                }
            } else if (ubBidRequestError != null) {
                // The error is forwarded with ready cleared, and the next loadAd simply issues
                // another prebid.
                ready = false;
                loading = false;
                adsListener.onAdError(adData, ubBidRequestError.error.toString(), null);
            }
        }
    };

    public EventListener eventListener = new EventListener() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // The loaded ad is kept because show() needs this instance; it is distinct from the
            // listener field names.
            SmaatoBiddingInterstital.this.interstitialAd = interstitialAd;
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdFailedToLoad(InterstitialRequestError interstitialRequestError) {
            DLog.d("SmaatoBiddingInterstital is onAdFailedToLoad...");
            ready = false;
            loading = false;
            adsListener.onAdError(adData, interstitialRequestError.toString(), null);
        }

        @Override
        public void onAdError(InterstitialAd interstitialAd, InterstitialError interstitialError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, interstitialError.toString(), null);
        }

        @Override
        public void onAdClicked(InterstitialAd interstitialAd) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdTTLExpired(InterstitialAd interstitialAd) {
            DLog.d("SmaatoBiddingInterstital is onAdTTLExpired...");
        }

        @Override
        public void onAdOpened(InterstitialAd interstitialAd) {
            // Opening clears ready so the host does not show the same ad twice; onAdShow is
            // reported here rather than on impression.
            ready = false;
            loading = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdImpression(InterstitialAd interstitialAd) {
            DLog.d("SmaatoBiddingInterstital is onAdImpression...");
        }

        @Override
        public void onAdClosed(InterstitialAd interstitialAd) {
            adsListener.onAdClosed(adData);
        }
    };

    @Override
    public void show(String from) {
        try {
            if (interstitialAd!= null) {
                // The placement name is recorded on adData before showing, so later callbacks that
                // pass adData carry it.
                adData.page = from;
                interstitialAd.showAd(BaseAgent.currentActivity);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
