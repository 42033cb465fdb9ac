/*
 * Runs Facebook server bidding for interstitial ads and keeps the resulting bids and loaded ads in
 * two shared lists. loadAd checks the load limits, drops expired bids and asks Facebook for a new
 * bid. The bid callback adds the bid to bidResponseList, keeps only the two beans the comparator
 * ranks first, and hands off to AdManager's bidding checks. win loads the ad behind a bid and
 * AdListener adds it to bidAdsList once loaded. isReady picks the first unexpired loaded ad, and
 * show displays it and reports the win. The same bean objects sit in both lists, so each removal
 * path must keep the two lists in step.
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
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FbiddingInterstitial extends InterstitialAdAdapter implements BiddingAdapter {

    public String appId;

    /**
     * Holds one bean per bid answer, whether or not its ad has loaded yet; requestBid trims it to
     * two entries.
     */
    public ArrayList<BidResponseAdBean> bidResponseList = new ArrayList<>();//存放不同价格回执 对象

    /**
     * Holds only beans whose ad has finished loading, added by AdListener.onAdLoaded; each is also
     * expected in bidResponseList until it is shown or dropped.
     */
    public ArrayList<BidResponseAdBean> bidAdsList = new ArrayList<>();//存放不同价格的ad

    public BidResponseSort bidComparator = new BidResponseSort();

    /**
     * Set by isReady and read by show; it is not cleared after showing, so show relies on isReady
     * running first to pick a fresh bean.
     */
    public BidResponseAdBean willShowBidAdBean = null; //记录即将展示的广告对象

    @Override
    public String getName() {
        return "fbidding";
    }

    @Override
    public boolean isFbidPriceSuccess() {
        // Always reports false for this adapter.
        return false;
    }

    /**
     * Sorts the stored bids, takes the first one the comparator puts at the front, and writes its
     * price into the AdsData score so it can be compared with other networks. If sorting throws,
     * the error is logged and the first element of the unsorted list is returned instead.
     */
    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        if (bidResponseList == null || bidResponseList.size() == 0) return null;
        try {
            Collections.sort(bidResponseList, bidComparator);
        } catch (Exception e) {
            DLog.e("FbiddingInterstitial [isReady] has getMaxBidResponseAdBean is error: " + e);
        }
        BidResponseAdBean responseAdBean = bidResponseList.get(0);
        if (adData != null && adData instanceof AdsData) {
            AdsData data = (AdsData) adData;
            data.score = responseAdBean.bidResponse.getPrice();
        }
        return responseAdBean;
    }

    /**
     * Sorts the loaded ads and walks them in that order. Each ad whose load has timed out gets
     * notifyLoss and is queued for removal from both lists. The first ad that has not timed out
     * becomes willShowBidAdBean, and its price goes into the score. Removal is done after the loop
     * so the list is not changed while it is being iterated. For example, with sorted ads A (timed
     * out), B and C, A is reported lost and removed, B is chosen, and C is left untouched.
     */
    @Override
    public boolean isReady() {
        boolean has = false;
        if (bidAdsList != null && bidAdsList.size() > 0) {
            Collections.sort(bidAdsList, bidComparator);
            ArrayList<BidResponseAdBean> removeResponse = null; //保存需要删除的response
            ArrayList<BidResponseAdBean> removeAd = null;  //保存需要删除的ad

            for (BidResponseAdBean bean : bidAdsList) {
                if (bean.isAdLoadedTimeOut()) {
                    if (bean.isAdLoadedTimeOut()) {
                        if (removeAd == null) {
                            removeAd = new ArrayList<>();
                        }
                        bean.bidResponse.notifyLoss();
                        removeAd.add(bean);
                        DLog.d("FbiddingInterstitial [isReady] isAdLoadedTimeOut: " + bean.bidResponse.getPrice() + " _next will remove_notifyLoss");
                        // Only beans that are still present in the bid list are queued for removal
                        // from it.
                        if (bidResponseList.contains(bean)) {
                            if (removeResponse == null) {
                                removeResponse = new ArrayList<>();
                            }
                            removeResponse.add(bean);
                        }
                    }

                    continue;
                } else {
                    // record this ad which will be shown
                    willShowBidAdBean = bean;
                    ((AdsData) adData).score = willShowBidAdBean.bidResponse.getPrice();

                    DLog.d("FbiddingInterstitial [isReady] has willShowBidAdBean");
                    has = true;
                    break;
                }

            }
            if (removeResponse != null) bidResponseList.removeAll(removeResponse);
            if (removeAd != null) bidAdsList.removeAll(removeAd);
            return has;
        } else {
            DLog.d("FbiddingInterstitial [isReady] bidAdsList is null");
            return has;
        }
    }

    @Override
    public void loadAd() {
        try {
            if (adData == null) {
                DLog.d("FbiddingInterstitial adData is null");
                loading = false;
                return;
            }
            // Blocked loads return before any timestamp is reset, so the previous load state is
            // kept.
            if (isLoadBlocked()) {//状态阻断
                loading = false;
                return;
            }
            adData.adStartLoadTime = System.currentTimeMillis();
            adData.adLoadedTime = 0;//initial state
            adData.lastLoadFailedTime = 0;
            this.loading = true;

            if (!TextUtils.isEmpty(Constant.fbTestId)) AdSettings.addTestDevice(Constant.fbTestId);
            if (Constant.childDirected) AdSettings.setIsChildDirected(true);

            // The app id is the part of adId before the first '_'. If there is no '_', indexOf
            // gives -1 and substring throws. The outer catch reports that error and clears loading.
            appId = adData.adId.substring(0, adData.adId.indexOf("_"));
            // Expired bids are cleared before the request so that the new answer is ranked only
            // against bids that are still valid.
            removeTimedOutResponses();
            requestBid(AppStart.mApp);
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            if (willShowBidAdBean == null) {
                DLog.d("FbiddingInterstitial",
                        "检测请求回来的回执是null...",
                        "fbAdBidResponse",
                        "interstitial",
                        null,
                        "fbAdBidResponse is null -> 逻辑停止...返回！");
                return;
            }
            // ready is cleared before showing so the same ad is not treated as ready again.
            ready = false;
            adData.page = page;
            //调用展示广告的接口
            DLog.d("FbiddingInterstitial",
                    "bidding外竞价",
                    "fbidding",
                    "interstitial",
                    null,
                    "Ad score < fbidding price fbidding send win ");
            ((com.facebook.ads.InterstitialAd) willShowBidAdBean.ad).show();
            willShowBidAdBean.bidResponse.notifyWin();
            bidAdsList.remove(willShowBidAdBean);
            bidResponseList.remove(willShowBidAdBean);
            DLog.d("FbiddingInterstitial [show] remove response and ad");
            //修改插屏广告可bindding状态
            DLog.d("FbiddingInterstitial",
                    "bidding展示广告",
                    "fbidding",
                    "interstitial",
                    null,
                    "canBid 置为 false");
            AdManager.canbidValueMap.put("interstitial", false);
            DLog.d("FbiddingInterstitial",
                    "bidding",
                    "fbidding",
                    "interstitial",
                    null,
                    "关闭随机拉取...");
            AdManager.getInstance().stopRandomBidding("interstitial");
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    @Override
    public void loss(BidResponseAdBean fbAdBidResponse) {
        if (fbAdBidResponse == null) {
            DLog.d("FbiddingInterstitial",
                    "检测请求回来的回执是null...",
                    "fbAdBidResponse",
                    "interstitial",
                    null,
                    "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }

        this.loading = false;
        fbAdBidResponse.bidResponse.notifyLoss();
        if (DLog.isDebug()) {
            DLog.d("FbiddingInterstitial _bidding广告...send.....loss: ");
        }
        AdManager.getInstance().startRandomBidding("interstitial");
    }

    @Override
    public void win(final BidResponseAdBean bidAd) {
        if (bidAd == null) {
            DLog.d("FbiddingInterstitial",
                    "检测请求回来的回执是null...",
                    "fbAdBidResponse",
                    "interstitial",
                    null,
                    "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }

        this.loading = false;

        DLog.d("FbiddingInterstitial",
                "外竞成功开始去拉取广告load bidAd...",
                "fbAdBidResponse",
                "interstitial",
                null,
                "loadAdFromBid！");
        AdManager.getInstance().stopCheckBidding("interstitial");
        if (bidAdsList.contains(bidAd)) {
            DLog.d("FbiddingInterstitial has filled ad, " + bidAd.bidResponse.getPrice());
            return;
        }
        // Creates and loads the Facebook ad inside a task posted to the shared handler. The
        // outcome comes back through an AdListener that is bound to this bid.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAd facebookInterstitial = new InterstitialAd(AppStart.mApp, bidAd.bidResponse.getPlacementId());
                facebookInterstitial.setAdListener(new AdListener(bidAd));
                adsListener.onAdStartLoad(adData);
                // Loads the ad from the bid's payload instead of from a plain placement request,
                // so the loaded ad matches the price that won.
                facebookInterstitial.loadAdFromBid(bidAd.bidResponse.getPayload());
            }
        });
    }

    // 移除经时的回执
    private void removeTimedOutResponses() {
        ArrayList<BidResponseAdBean> removeResponse = null; //保存需要删除的response
        ArrayList<BidResponseAdBean> removeAd = null; //保存需要删除的广告
        for (BidResponseAdBean bidAdBean : bidResponseList) {
            // 检查该回执是否过期
            if (bidAdBean == null || !bidAdBean.isResponseTimeOut()) continue;
            if (removeResponse == null) {
                removeResponse = new ArrayList<>();
            }
            removeResponse.add(bidAdBean);
            DLog.d("FbiddingInterstitial checkResponseTimeOut isResponseTimeOut: " + bidAdBean.bidResponse.getPrice());
            if (bidAdsList.contains(bidAdBean) && bidAdBean.isAdLoadedTimeOut()) {
                if (removeAd == null) {
                    removeAd = new ArrayList<>();
                }
                removeAd.add(bidAdBean);
                DLog.d("FbiddingInterstitial checkResponseTimeOut isAdLoadedTimeOut: " + bidAdBean.bidResponse.getPrice());
            }
        }
        if (removeResponse != null) bidResponseList.removeAll(removeResponse);
        if (removeAd != null) bidAdsList.removeAll(removeAd);
    }

    // 返回true 则直接return
    private boolean isLoadBlocked() {
        AdsData adData = (AdsData) this.adData;
        boolean isMAX = adData.current_impressions.max_impressions <= adData.current_impressions.had_impressions;
        if (isMAX) {//bidding判断
            DLog.d("interstitial _Fbidding isMAX " + isMAX + "bidding到了最大的展示数 ->return");
            return true;
        }
        // 缓存池逻辑判断
        boolean isFlagInit = AdCtrlManager.getInstance().checkInit(adData.type, adData.name);
        boolean isFlagLoad = AdCtrlManager.getInstance().checkLoad(adData.type, adData.name, adData.adId);
        DLog.d("interstitial _Fbidding " + "...检查初始化受close_init控制与否 : " + isFlagInit + "  检查加载受close_load控制与否 : " + isFlagLoad);

        return !isFlagInit || !isFlagLoad;
    }

    /**
     * Sends the bid request using appId as both the app id and the platform id, with adData.adId
     * as the placement. The answer is handled on the current activity's UI thread, so the lists
     * are changed there.
     */
    private void requestBid(Context context) {
        if (DLog.isDebug()) {
            DLog.d("FbiddingInterstitial", "开始请求以及拉取fbiddingInterstitial回执...",
                    adData.name,
                    "interstitial",
                    adData.page,
                    "fbiddingInterstitial placementId = " + adData.adId + " appId = " + appId);
        }
        FBAdBidRequest request = new FBAdBidRequest(context, appId, adData.adId, FBAdBidFormat.INTERSTITIAL);
        request.withPlatformId(appId).getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(final FBAdBidResponse response) {
                BaseAgent.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any answer, success or failure, ends the loading state.
                        loading = false;
                        if (response.isSuccess()) {
                            final long currentTime = System.currentTimeMillis();
                            // The bean is stamped with the time the answer arrived; the
                            // response-expiry check in removeTimedOutResponses works from this
                            // bean.
                            final BidResponseAdBean bidAd = new BidResponseAdBean(adData, currentTime, response);
                            if (DLog.isDebug()) {
                                DLog.d("FbiddingInterstitial",
                                        "fbiddingInterstitial新回执拉取成功!",
                                        adData.name,
                                        "interstitial",
                                        adData.page,
                                        "Time: " + currentTime + " _Price: " + response.getPrice());
                            }
                            DLog.d("FbiddingInterstitial", "开始bidding内部竞价...",
                                    adData.name,
                                    "interstitial",
                                    adData.page,
                                    "fbiddingInterstitial  bidding");

                            bidResponseList.add(bidAd);
                            Collections.sort(bidResponseList, bidComparator);
                            // The new bid wins the internal ranking only if the comparator places
                            // it first.
                            BidResponseAdBean responseAdBean = bidResponseList.get(0);
                            if (responseAdBean == bidAd) {
                                DLog.d("FbiddingInterstitial 新回执内竞成功");
                            } else {
                                DLog.d("FbiddingInterstitial 新回执内竞失败, maxPrice: " + responseAdBean.bidResponse.getPrice());
                            }

                            /**只保留价格最高的两个回执，其余的直接移除...*/
                            if (bidResponseList.size() > 2) {
                                // The list is already sorted, so everything from index 2 onward
                                // ranks lower. For example, after adding a fourth bid, the entries
                                // at index 2 and 3 get notifyLoss, are removed from bidAdsList if
                                // loaded, and then are removed from the bid list.
                                List<BidResponseAdBean> subList = bidResponseList.subList(2, bidResponseList.size());
                                for (BidResponseAdBean subbidAd : subList) {
                                    subbidAd.bidResponse.notifyLoss();
                                    if (bidAdsList.contains(subbidAd)) {
                                        bidAdsList.remove(subbidAd);
                                    }
                                    DLog.d("FbiddingInterstitial 扔掉超出的低价回执: " + subbidAd.bidResponse.getPrice() + "_notifyLoss");
                                }
                                bidResponseList.removeAll(subList);
                            }

                            // Bidding checks start only after a successful answer has been stored.
                            AdManager.getInstance().startCheckBidding("interstitial");
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("FbiddingInterstitial",
                                        "bidInterstitial",
                                        adData.name,
                                        "interstitial",
                                        adData.page,
                                        "fbidding isSuccess ErrorMessage:" + response.getErrorMessage() + " HttpStatusCode:" + response.getHttpStatusCode());
                            }
                            // When the request fails but earlier bids are still cached, the flow
                            // continues with them; with an empty cache there is nothing to bid, so
                            // it stops here.
                            if (bidResponseList == null || bidResponseList.size() == 0) {
                                DLog.d("FbiddingInterstitial...bid请求失败判断缓存池集合内没有值直接 ->return");
                                return;
                            } else {
                                DLog.d("FbiddingInterstitialbid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
                            }
                        }
                        // If an interstitial is currently showing, outside bidding is not started
                        // now.
                        if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_INTERSTITIAL_HASH)) {
                            DLog.d("FbiddingInterstitial",
                                    "判断当前是否有广告正在展示...",
                                    "checkFBidding",
                                    "interstitial",
                                    null,
                                    "正在展示广告,逻辑停止...  -> 返回return");
                            return;
                        }
                        // Bidding is re-enabled, undoing the false set by show, before
                        // checkFBidding runs with the cached bids.
                        AdManager.getInstance().canbidValueMap.put("interstitial", true);
                        AdManager.getInstance().checkFBidding("interstitial");
                        DLog.d("FbiddingInterstitial",
                                "判断当前是否有广告正在展示...",
                                "checkFBidding",
                                "interstitial",
                                null,
                                "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
                    }
                });
            }
        });
    }

    /**
     * Binds Facebook ad callbacks to the single bid whose payload was loaded, so a failure or a
     * successful load updates that bean's entries in the lists.
     */
    public class AdListener implements com.facebook.ads.InterstitialAdListener {

        public BidResponseAdBean bidAdBean;

        public AdListener(BidResponseAdBean ad) {
            this.bidAdBean = ad;
        }

        @Override
        public void onError(final Ad ad, AdError error) {
            // The error is reported to the shared listener before the bid is dropped from both
            // lists and reported as lost.
            adsListener.onAdError(adData, "" + error.getErrorCode() + " Message: ->" + error.getErrorMessage(), null);
            bidAdBean.bidResponse.notifyLoss();
            bidAdsList.remove(bidAdBean);
            bidResponseList.remove(bidAdBean);
            if (DLog.isDebug()) {
                DLog.d("FbiddingInterstitial _bidding广告...send.....loss: ");
                DLog.d("FbiddingInterstitial _bidding广告缓存失败移除该集合的回执...  ");
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The loaded ad and its load time are stored on the bean before it joins bidAdsList,
            // since isReady reads both.
            bidAdBean.ad = ad;
            bidAdBean.adLoadedTime = System.currentTimeMillis();
            bidAdsList.add(bidAdBean);
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // The impression callback, not onInterstitialDisplayed, is what reports the show to
            // the listener.
            adsListener.onAdShow(adData);
        }
    }

}
