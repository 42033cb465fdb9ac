/*
 * Runs header bidding for one rewarded-video ad unit through the Facebook bidding SDK. loadAd asks
 * for a bid, and each successful response is wrapped in a BidResponseAdBean and added to
 * bidResponseList, which is then cut to its first two entries in bidSort order. AdManager decides
 * the outcome: win() loads the creative from the bid payload, and once it loads the same bean is
 * also added to bidAdsList; loss() only reports the loss. isReady picks the first loaded bean in
 * bidSort order that has not timed out as willShowBid, and show() plays it, reports the win and
 * removes that bean from both lists. Both lists hold the same bean objects, so code that drops a
 * bid has to remove it from each list separately.
 */
package com.ew.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.model.BidResponseSort;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Relies on adData being an AdsData for impression limits and scores, and passes load, impression,
 * click, reward and close events to adsListener.
 */
public class FbiddingVideo extends VideoAdAdapter implements BiddingAdapter {
    /**
     * Facebook app id, taken from the part of adId before the first "_"
     */
    public String appId;

    /**
     * Bids that have arrived but may not have a loaded ad yet. After each successful response this
     * list is cut to two entries.
     */
    public ArrayList<BidResponseAdBean> bidResponseList = new ArrayList<>();
    /**
     * Beans whose ad has finished loading. They are added only by AdListener.onAdLoaded, and
     * isReady chooses from this list.
     */
    public ArrayList<BidResponseAdBean> bidAdsList = new ArrayList<>();

    /**
     * Comparator used by every sort of both lists. Index 0 after a sort is taken as the best bid.
     */
    public BidResponseSort bidSort = new BidResponseSort();

    /**
     * Set by isReady to the bean that show() will play. It stays null until isReady finds a loaded
     * bid that has not timed out.
     */
    public BidResponseAdBean willShowBid = null;

    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        if (bidResponseList == null || bidResponseList.size() == 0) {
            return null;
        }

        // Sorts the shared list in place, so callers also see the new order and not only the
        // returned element.
        Collections.sort(bidResponseList, bidSort);

        BidResponseAdBean maxAdBean = bidResponseList.get(0);

        // Copies the chosen bid's price into the unit's score, so the unit is ranked by its best
        // bid.
        if (adData != null && adData instanceof AdsData) {
            ((AdsData)adData).score = maxAdBean.bidResponse.getPrice();
        }

        return maxAdBean;
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;

        if (bidAdsList == null || bidAdsList.size() <= 0) {
            DLog.d("FbiddingVideo FbiddingVideo  [isReady] bidAdsList is null");
            return isReady;
        }

        // Sorting first makes the first bean the loop accepts the best one. For example, with
        // loaded prices 5, 3 and 2 where 5 has timed out, 5 is reported lost and removed, and 3
        // becomes willShowBid.
        Collections.sort(bidAdsList, bidSort);

        ArrayList<BidResponseAdBean> timeOutList = null;
        ArrayList<BidResponseAdBean> isAdLoadedTimeOutList = null;
        // Timed-out beans are collected and removed after the loop, because removing from a list
        // during a for-each over it throws ConcurrentModificationException.
        for (BidResponseAdBean bidAdBean : bidAdsList) {
            if (bidAdBean.isAdLoadedTimeOut()) {
                //remove
                if (bidAdBean.isAdLoadedTimeOut()) {
                    if (isAdLoadedTimeOutList == null)
                        isAdLoadedTimeOutList = new ArrayList<>();
                    // A timed-out ad will never be shown, so the bidder is told it lost before the
                    // bean is dropped.
                    bidAdBean.bidResponse.notifyLoss();
                    isAdLoadedTimeOutList.add(bidAdBean);
                    DLog.d("FbiddingVideo FbiddingVideo [isReady] isAdLoadedTimeOut: " + bidAdBean.bidResponse.getPrice() + " _next will remove_notifyLoss");
                    // The bean may already be gone from bidResponseList through
                    // removeTimedOutBids, so it is queued for removal there only if it is still
                    // present.
                    if (bidResponseList.contains(bidAdBean)) {
                        if (timeOutList == null)
                            timeOutList = new ArrayList<>();
                        timeOutList.add(bidAdBean);
                    }
                }

                continue;
            }

            //find first bid that has not timed out
            willShowBid = bidAdBean;
            ((AdsData)adData).score = willShowBid.bidResponse.getPrice();

            DLog.d("FbiddingVideo" + "FbiddingVideo [isReady] has willShowBidAdBean");
            isReady = true;
            break;
        }

        // Clears the timed-out beans from both lists, so a later call does not check them again.
        if (timeOutList != null) {
            bidResponseList.removeAll(timeOutList);
        }
        if (isAdLoadedTimeOutList != null) {
            bidAdsList.removeAll(isAdLoadedTimeOutList);
        }

        return isReady;
    }

    @Override
    public void loadAd() {
        try {
            // Every early return clears loading, so the unit does not stay marked as busy after it
            // has decided not to request a bid.
            if (adData == null) {
                DLog.d(" FbiddingVideo adData is null");
                loading = false;
                return;
            }

            if (isLoadBlocked()) {
                loading = false;
                return;
            }

            // Restarts the load timing for this attempt and resets the loaded and failed times to
            // zero before any bid is requested.
            adData.adStartLoadTime = System.currentTimeMillis();
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            loading = true;

            // Test-device and child-directed settings are applied before the bid request, so they
            // take effect for that request.
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setIsChildDirected(true);
            }

            // The app id is the part of adId before the first "_", so "123_456" gives "123". If
            // there is no "_", indexOf returns -1 and substring throws; the catch below reports
            // it as the unit's error and clears loading.
            this.appId = adData.adId.substring(0, adData.adId.indexOf("_"));

            // Purges stale bids first, so the new response is sorted and trimmed only against bids
            // that are still valid.
            removeTimedOutBids();

            requestFbBid(AppStart.mApp);
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    @Override
    public String getName() {
        return "fbidding";
    }

    @Override
    public void loss(BidResponseAdBean fbAdBidResponse) {
        if (fbAdBidResponse == null) {
            DLog.d("FbiddingVideo", "FbiddingVideo 检测请求回来的回执是null...",
                    "fbAdBidResponse", "video", null,
                    "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }

        // A lost auction ends this unit's current attempt.
        loading = false;

        //noti fbidding ad
        fbAdBidResponse.bidResponse.notifyLoss();

        DLog.d("FbiddingVideo _bidding广告...send.....loss: ");
        // Starts random bidding again for the video slot, so another round can run after the loss.
        AdManager.getInstance().startRandomBidding("video");
    }

    @Override
    public void show(String page) {
        try {
            if (willShowBid == null) {
                DLog.d("FbiddingVideo", " FbiddingVideo 检测请求回来的回执是null...",
                        "fbAdBidResponse", "video", null,
                        "fbAdBidResponse is null -> 逻辑停止...返回！");
                return;
            }
            // Marks the unit as not ready once a play has started, so it is not offered again for
            // this bean.
            ready = false;

            adData.page = page;
            DLog.d("FbiddingVideo", " FbiddingVideo bidding外竞价", "fbidding", "video", null,
                    "Ad score < fbidding price fbidding send win ");
            ((RewardedVideoAd) willShowBid.ad).show();

            // The win is reported only after show() has been called. If show throws, the catch
            // skips notifyWin and the list removals.
            willShowBid.bidResponse.notifyWin();

            //删除集合数据(外竞关联)
            bidAdsList.remove(willShowBid);
            bidResponseList.remove(willShowBid);
            DLog.d("FbiddingVideo FbiddingVideo [show] remove response and ad");

            //直接控制canbid
            DLog.d("FbiddingVideo", "FbiddingVideo bidding展示广告", "fbidding", "video", null,
                    "canBid 置为 false");
            // Blocks further outside bidding for video while this ad is on screen. The bid
            // callback sets the flag back to true only when no video is showing.
            AdManager.canbidValueMap.put("video", false);

            DLog.d("FbiddingVideo", " FbiddingVideo bidding", "fbidding", "video", null,
                    "关闭随机拉取...");
            AdManager.getInstance().stopRandomBidding("video");
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    @Override
    public void win(final BidResponseAdBean bidAd) {
        if (bidAd == null) {
            DLog.d("FbiddingVideo", " FbiddingVideo 检测请求回来的回执是null...",
                    "fbAdBidResponse", "video", null,
                    "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }

        // The auction has been won, so the bid request stage of loading ends here. Loading the
        // creative is tracked through adsListener instead.
        loading = false;

        DLog.d("FbiddingVideo", "FbiddingVideo 开始去拉取广告load bidAd...", "fbAdBidResponse", "video", null,
                "loadAdFromBid！");

        // Stops the bidding check for the video slot once a winner has been chosen.
        AdManager.getInstance().stopCheckBidding("video");

        // A bean already in bidAdsList has a loaded ad, so loading it again would only create a
        // duplicate.
        if (bidAdsList.contains(bidAd)) {
            DLog.d("FbiddingVideo has filled ad, " + bidAd.bidResponse.getPrice());
            return;
        }

        // Creating and loading the ad are posted to BaseAgent.HANDLER, so they run on that
        // handler's thread and not on the caller's.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (bidAd == null) {
                    DLog.d("FbiddingVideo", "FbiddingVideo 检测请求回来的回执是null...",
                            "fbAdBidResponse", "video", null,
                            "fbAdBidResponse is null -> 逻辑停止...返回！");

                    return;
                }

                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(AppStart.mApp,
                        bidAd.bidResponse.getPlacementId());
                // Each ad gets its own listener bound to its bean, so load and error callbacks
                // update the right entry in the lists.
                rewardedVideoAd.setAdListener(new AdListener(bidAd));
                adsListener.onAdStartLoad(adData);
                //bidding inner
                rewardedVideoAd.loadAdFromBid(bidAd.bidResponse.getPayload());
            }
        });
    }

    private boolean isLoadBlocked() {
        AdsData adsData = ((AdsData)adData);
        // Blocked once shown impressions reach the maximum. For example, a maximum of 3 with 3
        // already shown returns true.
        boolean isMax = adsData.current_impressions.max_impressions <= adsData.current_impressions.had_impressions;
        if (isMax) {
            DLog.d("video " + " FbiddingVideo isMAX " + isMax + "bidding到了最大的展示数 ->return");
            return true;
        }

        boolean initAllowed = AdCtrlManager.getInstance().checkInit(adsData.type, adsData.name);
        boolean loadAllowed = AdCtrlManager.getInstance().checkLoad(adsData.type, adsData.name, adsData.adId);

        DLog.d("video" +" FbiddingVideo " + "...检查初始化受close_init控制与否 : " + initAllowed +
                "  检查加载受close_load控制与否 : " + loadAllowed);

        // Loading is allowed only when both the init check and the load check pass.
        return !(initAllowed && loadAllowed);
    }

    /**
     * Drops bids whose response has expired from bidResponseList. A bid also leaves bidAdsList
     * only if its loaded ad has expired too, so a fresh loaded ad keeps its place there.
     */
    private void removeTimedOutBids() {
        ArrayList<BidResponseAdBean> timeOutBidAdsList = null;
        ArrayList<BidResponseAdBean> loadedTimeOutBidAdsList = null;
        for (BidResponseAdBean bidAd : bidResponseList) {
            // Null entries are skipped rather than treated as expired.
            if (bidAd == null) continue;

            if (bidAd.isResponseTimeOut()) {
                //干掉选品集合内部数据
                if (timeOutBidAdsList == null) {
                    timeOutBidAdsList = new ArrayList<>();
                }
                timeOutBidAdsList.add(bidAd);
                DLog.d("FbiddingVideo FbiddingVideo checkResponseTimeOut isResponseTimeOut: " + bidAd.bidResponse.getPrice());

                if (bidAdsList.contains(bidAd)) {
                    if (bidAd.isAdLoadedTimeOut()) {
                        if (loadedTimeOutBidAdsList == null)
                            loadedTimeOutBidAdsList = new ArrayList<>();
                        loadedTimeOutBidAdsList.add(bidAd);
                        DLog.d("FbiddingVideo FbiddingVideo " + " checkResponseTimeOut isAdLoadedTimeOut: " + bidAd.bidResponse.getPrice());
                    }
                }
            }
        }

        if (timeOutBidAdsList != null) {
            bidResponseList.removeAll(timeOutBidAdsList);
        }
        if (loadedTimeOutBidAdsList != null) {
            bidAdsList.removeAll(loadedTimeOutBidAdsList);
        }
    }

    private void requestFbBid(Context context) {
        if (DLog.isDebug()) {
            DLog.d("FbiddingVideo",
                    " FbiddingVideo 开始请求fbiddingVideo回执...", adData.name, "video", adData.page,
                    "fbiddingVideo placementId = " + adData.adId + " appId = " + appId);
        }
        // The app id from loadAd is used both as the app id and as the platform id, and
        // adData.adId is the placement.
        FBAdBidRequest bidRequest = new FBAdBidRequest(
                context,
                appId,
                adData.adId,
                FBAdBidFormat.REWARDED_VIDEO
        ).withPlatformId(appId);
        if (DLog.isDebug()) {
            DLog.d("FbiddingVideo", "FbiddingVideo 开始拉取fbiddingVideo回执...", adData.name, "video", adData.page,
                    "fbiddingVideo start getFBBid " + adData.adId);
        }
        bidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(final FBAdBidResponse fbAdBidResponse) {
                // The response is handled on the current activity's UI thread, so the list updates
                // and AdManager calls run there and not on the SDK's callback thread.
                BaseAgent.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any response, success or failure, ends the bid request stage.
                        loading = false;
                        if (fbAdBidResponse.isSuccess()) {
                            long timestamp = System.currentTimeMillis();
                            BidResponseAdBean bidResponseAdBean = new BidResponseAdBean(
                                    adData,
                                    timestamp, fbAdBidResponse);
                            if (DLog.isDebug()) {
                                DLog.d("FbiddingVideo", "FbiddingVideoFbiddingVideo 新回执拉取成功!", adData.name, "video", adData.page,
                                        "Time: " + timestamp + " _Price: " + fbAdBidResponse.getPrice());
                            }
                            //内部竞价 start
                            DLog.d("FbiddingVideo", "FbiddingVideo 开始bidding内部竞价...", adData.name, "video", adData.page, "fbiddingVideo " + " bidding");

                            bidResponseList.add(bidResponseAdBean);

                            // After adding the new bean, sorting puts the best bid at index 0. The
                            // comparison below only logs whether the new bid came out on top.
                            Collections.sort(bidResponseList, bidSort);

                            BidResponseAdBean maxPriceBidResponseAdBean = bidResponseList.get(0);
                            if (maxPriceBidResponseAdBean == bidResponseAdBean) {
                                DLog.d("FbiddingVideoFbiddingVideo 新回执内竞成功");
                            } else {
                                DLog.d("FbiddingVideoFbiddingVideo 新回执内竞失败, maxPrice: " + maxPriceBidResponseAdBean.bidResponse.getPrice());
                            }

                            //直接丢弃超过两个的回执
                            if(bidResponseList.size() > 2) {
                                List<BidResponseAdBean> lowPriceBidResponseList = bidResponseList.subList(2, bidResponseList.size());
                                for (BidResponseAdBean bidResponse : lowPriceBidResponseList) {
                                    bidResponse.bidResponse.notifyLoss();
                                    if (bidAdsList.contains(bidResponse)) {
                                        bidAdsList.remove(bidResponse);
                                    }
                                    DLog.d("FbiddingVideo 扔掉超出的低价回执: " + bidResponse.bidResponse.getPrice() + "_notifyLoss");
                                }
                                bidResponseList.removeAll(lowPriceBidResponseList);
                            }
                            //内部竞价 end
                            AdManager.getInstance().startCheckBidding("video");

                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("FbiddingVideo", "FbiddingVideo",
                                        adData.name,
                                        "video",
                                        adData.page,
                                        "fbidding isSuccess ErrorMessage:" +
                                                fbAdBidResponse.getErrorMessage() +
                                                " HttpStatusCode:" +
                                                fbAdBidResponse.getHttpStatusCode());
                            }

                            //外竞
                            if (bidResponseList == null || bidResponseList.size() == 0) {
                                DLog.d("FbiddingVideoFbiddingVideo...bid请求失败判断缓存池集合内没有值直接 ->return");
                                return;
                            }
                            DLog.d("FbiddingVideoFbiddingVideo bid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
                        }

                        // While a video ad is showing, canbid stays false, as set in show(), and
                        // no outside bidding starts.
                        if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_VIDEO_HASH)) {
                            DLog.d("FbiddingVideo", "FbiddingVideo 判断当前是否有广告正在展示...", "checkFBidding", "video", null, "正在展示广告,逻辑停止...  -> 返回return");
                            return;
                        }

                        // canbid is set to true before checkFBidding is called, so that check sees
                        // bidding as allowed.
                        AdManager.canbidValueMap.put("video", true);
                        AdManager.getInstance().checkFBidding("video");

                        DLog.d("FbiddingVideo", "FbiddingVideo 判断当前是否有广告正在展示...", "checkFBidding", "video", null, "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
                    }
                });
            }
        });
    }

    @Override
    public boolean isFbidPriceSuccess() {
        // Always false for this adapter.
        return false;
    }

    /**
     * One instance is created per load in win(). It ties the SDK callbacks for one bid to its bean
     * and to this unit's adsListener.
     */
    public class AdListener implements RewardedVideoAdListener {
        public BidResponseAdBean bidAd;

        public AdListener(BidResponseAdBean adBean) {
            bidAd = adBean;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loading = false;
            //bid inner
            bidAd.ad = ad;
            bidAd.adLoadedTime = System.currentTimeMillis();
            bidAdsList.add(bidAd);
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A failed load reports the error, tells the bidder it lost, and removes the bean from
            // both lists, so the bid cannot be chosen or shown.
            ready = false;
            loading = false;

            adsListener.onAdError(adData, "" + adError.getErrorCode() + " Message: ->" + adError.getErrorMessage(), null);
            //remove this ad
            //noti fbidding ad
            bidAd.bidResponse.notifyLoss();
            bidAdsList.remove(bidAd);
            //noti fbidding bid
            bidResponseList.remove(bidAd);
            if (DLog.isDebug()) {
                DLog.d("FbiddingVideo _bidding广告...send.....loss: ");
                DLog.d("FbiddingVideo _bidding广告缓存失败移除该集合的回执...  ");
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            adsListener.onAdShow(adData);
        }

        @Override
        public void onRewardedVideoCompleted() {
            // On completion the view-end event is sent before the reward event.
            adsListener.onAdViewEnd(adData);
            adsListener.onRewarded(adData);
        }

        @Override
        public void onRewardedVideoClosed() {
            adsListener.onAdClosed(adData);
        }
    }
}
