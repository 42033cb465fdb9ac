/*
 * Runs a bidding banner for one ad unit. loadAd checks impression and control limits, drops pooled
 * bid responses older than 30 minutes and asks FBAdBidRequest for a new bid. Each successful
 * response joins a pool that is trimmed back to two entries. The highest price becomes
 * currentBidResponse, its price becomes the ad's score, and AdManager is asked to run its outside
 * check unless a banner is showing. AdManager then calls win, which loads that response's payload
 * into an AdView, or loss, which notifies the bidder. getBannerView reports the win and drops the
 * response from the pool, and the flags won, loss, loading and canLoad stop repeated calls.
 */
package com.ew.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class FbiddingBanner extends BannerAdAdapter implements BiddingAdapter {
    public AdView adView;
    public int loadNum = 0;
    /**
     * Cleared by onAdLoaded and set again by loadAdBanner; while false, loadAd() does nothing.
     */
    public boolean canLoad = true;
    /**
     * The part of placementId before its first underscore, sent as both the app id and the
     * platform id of the bid request.
     */
    public String appId;
    public String placementId;
    /**
     * Pool of successful bid responses, trimmed to at most two after each response is handled; the
     * highest price in it is chosen as currentBidResponse.
     */
    public ArrayList<FBAdBidResponse> fbAdBidResponseArrayList = new ArrayList<>();
    /**
     * Maps the string form of a response's toString() hash to the millisecond time it arrived;
     * loadAd uses it to expire pooled responses.
     */
    public HashMap<String, Long> loadTimeMap = new HashMap<>();
    public FBAdBidResponse currentBidResponse;
    /**
     * Arrival time of the latest successful bid in seconds; here it is only logged.
     */
    public long loadTime;
    public boolean won;
    public boolean isStartRandomBidding = false;
    /**
     * Set once notifyLoss has been sent for the current round; reset only when a later response
     * reaches the outside check.
     */
    public boolean loss = false;

    /**
     * Showing the banner sends notifyWin for the current response, removes it from the pool and
     * clears it, so the next win or loss has nothing to act on until a new bid arrives.
     */
    @Override
    public View getBannerView() {
        if (null != currentBidResponse) {
            DLog.d("FbiddingBanner", "bidding外竞价", getName(), "banner", null, "Ad score < fbidding price fbidding send win ");
            currentBidResponse.notifyWin();

            DLog.d("FbiddingBanner", "bidding缓存池中移除当前回执...", getName(), "banner", null, "移除当前回执的价格..." + currentBidResponse.getPrice());
            fbAdBidResponseArrayList.remove(currentBidResponse);
        }
        currentBidResponse = null;

        DLog.d("FbiddingBanner", "bidding展示广告", getName(), "banner", null, "canBid 置为 false");
        // Marks the banner as not biddable in AdManager's shared map; requestFbidBid sets it back
        // to true only when a response reaches the outside check while no banner is showing.
        AdManager.canbidValueMap.put("banner", false);

        DLog.d("FbiddingBanner", "bidding", getName(), "banner", null, "关闭随机拉取...");
        AdManager.getInstance().stopRandomBidding("banner");
        return adView;
    }

    /**
     * True only while a current response exists and reports success, for example after a
     * successful bid and before getBannerView clears it.
     */
    @Override
    public boolean isFbidPriceSuccess() {
        return currentBidResponse != null && currentBidResponse.isSuccess();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * A non-null object replaces adData even while a request is loading, but only a non-loading
     * call resets the timing fields and starts loadAd(); a null argument keeps the old adData and
     * returns.
     */
    @Override
    public void loadAd(AdBase adObject) {
        if (null != adObject) {
            adData = adObject;
        }
        if (loading || null == adObject) {
            return;
        }
        adData.adLoadedTime = 0;
        adData.adStartLoadTime = System.currentTimeMillis();
        adData.lastLoadFailedTime = 0;
        loadAd();
    }

    /**
     * Needed after an ad has loaded, because onAdLoaded clears canLoad and loadAd() then refuses
     * to run.
     */
    public void loadAdBanner() {
        canLoad = true;
        loadAd();
    }

    /**
     * Sends at most one notifyLoss per round, then lets AdManager resume random bidding for the
     * banner.
     */
    @Override
    public void loss(BidResponseAdBean bidResponseAdBean) {
        if (loss) {
            return;
        }
        if (null == currentBidResponse) {
            DLog.d("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        currentBidResponse.notifyLoss();
        loss = true;

        AdManager.getInstance().startRandomBidding("banner");
    }

    @Override
    public void win(BidResponseAdBean bidResponseAdBean) {
        // won lets only one win per current response start a load; it is reset only when a
        // different response becomes current.
        if (won) {
            DLog.d("FbiddingBanner", "已经竞价成功...", "fbAdBidResponse", "banner", null, "逻辑停止...返回！");
            return;
        }
        if (null == currentBidResponse) {
            DLog.d("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        DLog.d("FbiddingBanner", "开始去拉取广告load bidAd...", "fbAdBidResponse", "banner", null, "loadAdFromBid！");
        won = true;

        AdManager.getInstance().stopCheckBidding("banner");

        // The load runs later on the handler, so currentBidResponse is checked again because
        // getBannerView may have cleared it in between.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (null == currentBidResponse) {
                    DLog.d("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "Banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
                    return;
                }
                // The view uses the placement id carried by the winning response, not the one
                // stored in placementId, at the 50-high banner size.
                adView = new AdView(AppStart.mApp, currentBidResponse.getPlacementId(), AdSize.BANNER_HEIGHT_50);
                adView.setGravity(Gravity.BOTTOM);
                adView.setAdListener(getAdListener());
                adsListener.onAdStartLoad(adData);
                // Request an ad
                adView.loadAdFromBid(currentBidResponse.getPayload());
            }
        });
    }

    // 一旦创建监听器，就将其分配给广告。
    private AdListener getAdListener() {
        // onError clears ready, onAdLoaded sets ready and clears canLoad, and a click is
        // forwarded; the listener is attached before loadAdFromBid so no callback is missed.
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ready = false;
                adsListener.onAdError(adData, adError.getErrorCode() + " Message: ->" + adError.getErrorMessage(), null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ready = true;
                canLoad = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // 广告印象日志
            }
        };
    }

    /**
     * Returns false once shown impressions reach the maximum, for example max_impressions 5 and
     * had_impressions 5, or when AdCtrlManager rejects init or load for this unit.
     */
    private boolean isAdAvailable() {
        AdsData adsData = (AdsData) adData;
        boolean isMax = (adsData.current_impressions.max_impressions <= adsData.current_impressions.had_impressions);
        if (isMax) {
            DLog.d("native _Fbidding isMAX " + isMax + "bidding到了最大的展示数 ->return");
            return false;
        }

        boolean initCheck = AdCtrlManager.getInstance().checkInit(adsData.type, adsData.name);
        boolean loadCheck = AdCtrlManager.getInstance().checkLoad(adsData.type, adsData.name, adsData.adId);

        if (!initCheck || !loadCheck) {
            DLog.d("native _Fbidding ...检查初始化受close_init控制与否 : " + initCheck + "  检查加载受close_load控制与否 : " + loadCheck + " -> returen");
            return false;
        }
        return true;
    }

    /**
     * Applies the test device and child-directed settings, derives appId, checks availability,
     * prunes expired responses and requests a new bid; any exception is reported as the unit's
     * load error.
     */
    @Override
    public void loadAd() {
        if (!canLoad || null == adData) {
            return;
        }
        loadNum++;
        try {
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setIsChildDirected(true);
            }

            placementId = adData.adId;
            // Assumes the placement id has an underscore; without one, indexOf returns -1 and
            // substring throws, which the catch below reports as the unit's error, so no bid is
            // requested.
            appId = placementId.substring(0, placementId.indexOf("_"));

            if (!isAdAvailable()) {
                return;
            }

            for (int i = 0; i < fbAdBidResponseArrayList.size(); i++) {
                // This key is built the same way as the one stored when the response arrived, so
                // the lookup finds it; responses without a stored time are never expired here.
                String loadBidKey = String.valueOf(fbAdBidResponseArrayList.get(i).toString().hashCode());
                // Age is measured in whole seconds: a response stored 1,801,000 ms ago gives 1801,
                // which exceeds 1800 and is removed, while one at 1800 stays.
                if (loadTimeMap.containsKey(loadBidKey) && (System.currentTimeMillis() - loadTimeMap.get(loadBidKey)) / 1000 > 1800) {
                    fbAdBidResponseArrayList.remove(i);
                    loadTimeMap.remove(loadBidKey);
                    DLog.d("FbiddingBanner ...后台超时30分钟过滤已经超时的response 从集合移除该bid回执价格 ");
                    // the next element has moved into index i
                    i--;
                }
            }
            // Set before the request so loadAd(AdBase) ignores new calls until the callback clears
            // it; a return from the availability check above leaves it untouched.
            loading = true;
            requestFbidBid(AppStart.mApp);
        } catch (Exception e) {
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    private void requestFbidBid(Context context) {
        if(DLog.isDebug()) DLog.d("FbiddingBanner","开始请求fbiddingBanner回执...", adData.name, "banner", adData.page, "fbiddingBanner placementId = " + placementId + " appId = " + appId);

        FBAdBidRequest fbAdBidRequest = new FBAdBidRequest(
                context,
                appId,
                placementId,
                FBAdBidFormat.BANNER_HEIGHT_50
        ).withPlatformId(appId);
        if(DLog.isDebug()) DLog.d("FbiddingBanner","开始拉取fbiddingBanner回执...", adData.name, "banner", adData.page, "fbiddingBanner start getFBBid " + placementId);
        // The callback's work is moved onto the UI thread of BaseAgent.currentActivity, so the
        // pool, the flags and currentBidResponse are changed there.
        fbAdBidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(final FBAdBidResponse fbAdBidResponse) {
                BaseAgent.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false; //完成表示可以继续了
                        if (fbAdBidResponse.isSuccess()) {
                            loadTime = System.currentTimeMillis() / 1000;
                            DLog.d("fbiddingBanner bidding成功拉取回执时间... " + loadTime);

                            // Records when the response arrived, keyed the same way loadAd reads
                            // it back for the 30-minute expiry.
                            loadTimeMap.put(String.valueOf(fbAdBidResponse.toString().hashCode()), System.currentTimeMillis());
                            if(DLog.isDebug()) DLog.d("FbiddingBanner","fbiddingBanner回执拉取成功!", adData.name, "banner", adData.page, "fbiddingBanner fbAdBidResponse: " + fbAdBidResponse.isSuccess());

                            FBAdBidResponse top;
                            fbAdBidResponseArrayList.add(fbAdBidResponse);
                            top = fbAdBidResponse;

                            DLog.d("FbiddingBanner", "获取当前最新的回执价格...", adData.name, "banner", null,"最新内竞价格为: " + top.getPrice() + " 已添加到集合中...");

                            DLog.d("FbiddingBanner", "开始bidding内部竞价...", adData.name, "banner", adData.page, "fbiddingBanner  bidding");
                            boolean sign = true;
                            // With two entries the loop only logs their prices.
                            if (fbAdBidResponseArrayList.size() == 2) {
                                for (FBAdBidResponse bidResponse2 : fbAdBidResponseArrayList) {
                                    DLog.d("FbiddingBanner", "内竞...", adData.name, "banner", adData.page, "该集合大小为2，集合的Price为: " + bidResponse2.getPrice());

                                }
                            }
                            // Starts from the new response and keeps any strictly higher price, so
                            // on ties the new one stays top; with pooled prices 1.2 and 0.8 and a
                            // new 1.0, top ends as the 1.2 response.
                            for (FBAdBidResponse fbAdBidResponse2 : fbAdBidResponseArrayList) {
                                if (top.getPrice() < fbAdBidResponse2.getPrice()) {
                                    sign = false;
                                    DLog.d("FbiddingBanner", "内竞..", adData.name, "banner", adData.page, "获取的新回执价格低于集合里最高价格  " + "新回执价格: " + top.getPrice() + " " + "集合最高价格 : " + fbAdBidResponse2.getPrice());
                                    top = fbAdBidResponse2;
                                }
                            }

                            // With three entries the lowest price gets notifyLoss and is removed;
                            // in the 1.2, 0.8, 1.0 example the 0.8 response goes and 1.2 and 1.0
                            // remain, and on equal low prices the earliest one is removed.
                            if (fbAdBidResponseArrayList.size() == 3) {
                                FBAdBidResponse less = null;
                                for (FBAdBidResponse fbAdBidResponse2 : fbAdBidResponseArrayList) {
                                    DLog.d("FbiddingBanner", "bidding集合里的价格为...", adData.name, "banner", adData.page, "Price: " + fbAdBidResponse2.getPrice() + " ");

                                    if (null == less) {
                                        less = fbAdBidResponse2;
                                    }
                                    if (less.getPrice() > fbAdBidResponse2.getPrice()) less = fbAdBidResponse2;
                                }

                                DLog.d("FbiddingBanner", "集合大小为3，bidding内竞价...", adData.name, "banner", adData.page, "移除最低价: " + less.getPrice() + "，发送loss....");
                                less.notifyLoss();
                                fbAdBidResponseArrayList.remove(less);
                            }

                            // A false sign means an older pooled response outbid the new one; this
                            // is only logged.
                            if (!sign) {
                                DLog.d("FbiddingBanner", "获取当前最新的回执价格...", adData.name, "banner", null, " 内竞失败 ");
                            }

                            // Only a new best response resets won and restarts the bid check,
                            // so a later win can load it; if the best is unchanged, the earlier
                            // win state is kept.
                            if (top != currentBidResponse) {
                                currentBidResponse = top;
                                won = false;

                                // The winning price is stored as the unit's score.
                                if (null != adData && adData instanceof AdsData) {
                                    ((AdsData) adData).score = currentBidResponse.getPrice();
                                }

                                AdManager.getInstance().startCheckBidding("banner");
                            }
                        } else {
                            if(DLog.isDebug()) DLog.d("FbiddingBanner", "bidBanner", adData.name, "banner", adData.page, "fbidding isSuccess ErrorMessage:" + fbAdBidResponse.getErrorMessage() + " HttpStatusCode:" + fbAdBidResponse.getHttpStatusCode());

                            // After getBannerView took the current response, the rest of the pool
                            // waits for the next successful bid.
                            if (fbAdBidResponseArrayList.isEmpty() || null == currentBidResponse) {
                                DLog.d("FbiddingBanner...bid请求失败判断缓存池集合内没有值直接 ->return");
                                return;
                            }
                            // The best earlier price is reused as the score.
                            if (null != adData && adData instanceof AdsData) {
                                ((AdsData) adData).score = currentBidResponse.getPrice();
                            }

                            DLog.d("FbiddingBanner" + "bid请求失败...缓存池集合内有值取值集合最高价去外竞开始外竞... 价格为：" + currentBidResponse.getPrice());
                        }

                        // Both the success path and a failure with a pooled response reach this
                        // point; while a banner is in onShowMap nothing further happens, otherwise
                        // loss is reset, the banner becomes biddable and AdManager's check runs.
                        if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, "banner".hashCode())) {
                            DLog.d("FbiddingBanner", "判断当前是否有广告正在展示...", "checkFBidding", "banner", null, "正在展示广告,逻辑停止...  -> 返回return");
                        } else {
                            DLog.d("FbiddingBanner", "判断当前是否有广告正在展示...", "checkFBidding", "banner", null, "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
                            loss = false;
                            AdManager.canbidValueMap.put("banner", true);
                            AdManager.getInstance().checkFBidding("banner");
                        }
                    }
                });
            }
        });
    }

    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        return null;
    }

    @Override
    public String getName() {
        // Used as the name in the show-time log in getBannerView.
        return "fbidding";
    }

}
