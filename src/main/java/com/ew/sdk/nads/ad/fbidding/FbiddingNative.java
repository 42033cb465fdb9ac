/*
 * Runs bid-based native ads through the Facebook ads SDK. loadAd asks for a bid, and
 * requestFbiddingBid stores each successful response in bidResponseList before handing the native
 * slot to AdManager for comparison. win then loads the creative from the bid payload, and
 * AdListener moves the loaded bid into bidAdsList and marks the adapter ready. isReady picks the
 * first unexpired loaded bid in sorter order as currentBid, and bindView renders it, notifies its
 * win and drops it from both lists. The two lists, currentBid and the loading and ready flags are
 * shared by these callbacks, so bindView depends on isReady having set currentBid first.
 */
package com.ew.sdk.nads.ad.fbidding;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.DLog;
import com.ew.sdk.R;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.nads.model.AdMaxImpressions;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.model.BidResponseSort;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FbiddingNative extends NativeAdAdapter implements BiddingAdapter {

    /**
     * Set by loadAd from the ad id and sent as both the app id and the platform id of the bid
     * request.
     */
    public String appId;
    /**
     * Rebuilt on every bindView call, and left null when its creation throws.
     */
    public AdChoicesView adChoicesView;

    // bidding回执集合
    public ArrayList<BidResponseAdBean> bidResponseList = new ArrayList<>();
    // load广告列表
    public ArrayList<BidResponseAdBean> bidAdsList = new ArrayList<>();
    // 竞价排序 原则是按照价格从大到小排序
    public BidResponseSort bidSorter = new BidResponseSort();
    /**
     * Chosen by isReady; bindView reads its loaded ad to render, then notifies its win and removes
     * it from both lists.
     */
    public BidResponseAdBean currentBid = null;


    /**
     * Always returns false, whatever bids are stored.
     */
    @Override
    public boolean isFbidPriceSuccess() {
        return false;
    }

    // 给广告竞价
    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        // Sorts every stored bid response, loaded or not, takes the first one and writes its price
        // into the AdsData score so the slot can be compared with other ads. The result is held in
        // a local variable, so the currentBid field is not changed here. An empty list gives null
        // and leaves the score as it was.
        if (bidResponseList == null || bidResponseList.size() == 0) {
            return null;
        }
        Collections.sort(bidResponseList, bidSorter);
        BidResponseAdBean currentBid = bidResponseList.get(0);
        // 给卡牌里面score 赋值
        if (adData != null && adData instanceof AdsData) {
            ((AdsData) adData).score = currentBid.bidResponse.getPrice();
        }
        return currentBid;

    }

    /**
     * Walks the loaded bids in sorter order. Each bid whose load has expired is notified as a loss
     * and queued for removal from bidAdsList, and also from bidResponseList when it is there. The
     * first unexpired bid becomes currentBid, sets the score and ends the walk. For example, with
     * loaded bids priced 4 and 2 where 4 has expired, 4 is dropped and 2 is chosen.
     */
    @Override
    public boolean isReady() {

        boolean hasWillShow = false;

        List<BidResponseAdBean> willRemoveResponse = null;
        List<BidResponseAdBean> willRemoveAds = null;

        if (bidAdsList != null && bidAdsList.size() > 0) {
            Collections.sort(bidAdsList, bidSorter);
            for (BidResponseAdBean ad : bidAdsList) {
                if (ad.isAdLoadedTimeOut()) {
                    if (ad.isAdLoadedTimeOut()) {
                        if (willRemoveAds == null) {
                            willRemoveAds = new ArrayList<>();
                        }
                        ad.bidResponse.notifyLoss();
                        willRemoveAds.add(ad);
                        DLog.d("FbiddingNative" + " [isReady] isAdLoadedTimeOut: " +
                                ad.bidResponse.getPrice() + " _next will remove_notifyLoss");
                        if (bidResponseList.contains(ad)) {
                            if (willRemoveResponse == null) {
                                willRemoveResponse = new ArrayList<>();
                            }
                            willRemoveResponse.add(ad);
                        }

                    }

                } else {
                    currentBid = ad;
                    // 给卡牌里面score 赋值
                    ((AdsData) adData).score = currentBid.bidResponse.getPrice();
                    hasWillShow = true;
                    DLog.d("FbiddingNative" + " [isReady] has willShowBidAdBean");
                    break;
                }
            }
            // Removal waits until after the loop, because changing a list while a for-each walks
            // it throws ConcurrentModificationException.
            if (willRemoveResponse != null) {
                bidResponseList.removeAll(willRemoveResponse);
            }
            if (willRemoveAds != null) {
                bidAdsList.removeAll(willRemoveAds);
            }
        } else {
            DLog.d(" FbiddingNative" + " [isReady] bidAdsList is null");
            hasWillShow = false;
        }
        return hasWillShow;
    }

    /**
     * Starts only the bid request; the creative is loaded later by win. loading is cleared on each
     * early return and on any exception, so a failed start never leaves the adapter marked busy.
     */
    @Override
    public void loadAd() {
        try {
            if (adData == null) {
                DLog.d("FbiddingNative_ adData is null");
                loading = false;
                return;
            }

            // Skipping here does not report an error to adsListener; only the loading flag is
            // reset.
            if (shouldSkipLoad()) {
                loading = false;
                return;
            }
            // Records the start of this attempt and clears the loaded and failed timestamps left
            // by earlier attempts.
            adData.adStartLoadTime = System.currentTimeMillis();
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            loading = true;
            // A test device is registered only when a test id has been configured.
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            if (Constant.childDirected) {
                AdSettings.setIsChildDirected(true);
            }
            // The app id is the part of adId before the first underscore. For example, "123_456"
            // gives "123". If there is no underscore, indexOf returns -1, substring throws, and
            // the catch below reports it as the unit's error.
            appId = adData.adId.substring(0, adData.adId.indexOf("_"));
            //检测响应时间是否超时
            checkResponseTimeOut();
            //请求fbidding 价格
            requestFbiddingBid(AppStart.mApp);
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    /**
     * Renders currentBid's NativeAd into the ew_native_mediaview layout, sized designWidth by
     * designHeight and centered, and then settles the bid. Any exception thrown along the way is
     * logged and swallowed, so the caller gets no error.
     */
    @Override
    public void bindView(String page) {
        try {
            if (adData != null) {
                adData.page = page;
            }
            final NativeAd nativeAd = (NativeAd) currentBid.ad;
            if (nativeAd == null) {
                DLog.d("FbiddingNativeFbiddingNative nativeAd == null -> return! ");
                return;
            }
            LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            // Inflated with no parent, so the layout params set next are the ones used when it is
            // added to adLayout.
            ViewGroup inflate = (ViewGroup) inflater.inflate(R.layout.ew_native_mediaview, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(designWidth, designHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            inflate.setLayoutParams(layoutParams);
            // The AdChoicesView is created for each bind, since it shows the disclosure of the ad it
            // was made for. A failure is reported to the listener and the ad is bound without it.
            adChoicesView = null;
            try {
                adChoicesView = new AdChoicesView(AppStart.mApp, nativeAd, true);
            }catch (Exception e){
                adsListener.onAdError(adData, "FbiddingNative add adChoicesView error!", e);
            }
            NativeAdLayout nativeAdLayout = inflate.findViewById(R.id.ew_adLayout);
            LinearLayout adTagLayout = inflate.findViewById(R.id.ew_adTagLayout);
            AdIconView nativeAdIcon = inflate.findViewById(R.id.ew_nativeAdIcon);
            TextView nativeAdTitle = inflate.findViewById(R.id.ew_nativeAdTitle);
            TextView nativeAdSocialContext = inflate.findViewById(R.id.ew_nativeAdDesc);
            MediaView nativeAdMedia = inflate.findViewById(R.id.ew_nativeAdMedia);
            TextView nativeAdCallToAction = inflate.findViewById(R.id.ew_nativeAdCallToAction);
            String adCallToAction = nativeAd.getAdCallToAction();
            String advertiserName = nativeAd.getAdvertiserName();
            String adBodyText = nativeAd.getAdBodyText();
            nativeAdCallToAction.setText(adCallToAction);
            nativeAdTitle.setText(advertiserName);
            nativeAdSocialContext.setText(adBodyText);
            TextView adTag = new TextView(AppStart.mApp);
            adTag.setTextSize(12);
            adTag.setTextColor(Color.GRAY);
            adTag.setText(R.string.ew_adTag);
            // Returning true consumes every touch on the tag, so the tag's own touch handling
            // never runs.
            adTag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            adTagLayout.addView(adTag);
            if (adChoicesView != null) {
                // A View can have only one parent, so the AdChoicesView is detached from any
                // other layout before it is added.
                if (adChoicesView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) adChoicesView.getParent();
                    parent.removeView(adChoicesView);
                }
                // UNSPECIFIED specs let the view report its natural size. Its measured height is
                // then used as the width of its layout params, while its height wraps content.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                adChoicesView.measure(widthSpec, heightSpec);

                int adChoicesViewHeight = adChoicesView.getMeasuredHeight();
                RelativeLayout.LayoutParams choiceViewLayoutParams = new RelativeLayout.LayoutParams(adChoicesViewHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
                choiceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adTagLayout.addView(adChoicesView, choiceViewLayoutParams);
            }

            // Clicks on these views count as ad clicks; the title and the ad tag are left out of
            // the list.
            List<View> clickableViews = new ArrayList<>(1);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdLayout);
            // The ad is registered for interaction only after its layout is attached to adLayout.
            // With no adLayout nothing is registered, but the bid is still settled below.
            if (adLayout != null) {
                adLayout.removeAllViews();
                adLayout.addView(inflate);
                nativeAd.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
            }


            if (adLayout != null) {
                adLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            // After showing, the adapter reports neither a load in progress nor a ready ad.
            loading = false;
            ready = false;


            if (currentBid == null) {
                DLog.d("FbiddingNative", "FbiddingNative 检测请求回来的回执是null...", "fbAdBidResponse", "native", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
                return;
            } else {
                DLog.d("FbiddingNative", "FbiddingNative bidding外竞价", "fbidding", "native", null, "Ad score < fbidding price fbidding send win ");
                // Showing settles the bid. Its win is reported, and it leaves both lists so it
                // cannot be picked again. The native slot then stops accepting bids through
                // canbidValueMap, and random bidding stops.
                currentBid.bidResponse.notifyWin();
                bidAdsList.remove(currentBid);
                bidResponseList.remove(currentBid);
                DLog.d("FbiddingNative", "FbiddingNative bidding缓存池中移除当前回执...", "fbidding", "native", null, "移除当前回执的价格..." + currentBid.bidResponse.getPrice());
                DLog.d("FbiddingNativeFbiddingNative [show] remove response and ad");

                DLog.d("FbiddingNative", "FbiddingNative bidding展示广告", "fbidding", "native", null, "canBid 置为 false");
                AdManager.canbidValueMap.put("native", false);
                DLog.d("FbiddingNative", "FbiddingNative bidding", "fbidding", "native", null, "关闭随机拉取...");
                AdManager.getInstance().stopRandomBidding("native");

            }

        } catch (Exception e) {
            DLog.e("bindView error",e);
        }

    }

    /**
     * Reports the lost bid and restarts AdManager's random bidding for the native slot. The bid
     * itself stays in the lists here.
     */
    @Override
    public void loss(BidResponseAdBean fbAdBidResponse) {
        if (fbAdBidResponse == null) {
            DLog.d("FbiddingNative", "FbiddingNative 检测请求回来的回执是null...", "fbAdBidResponse", "native", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        loading = false;
        //通知服务器
        fbAdBidResponse.bidResponse.notifyLoss();
        DLog.d("FbiddingNative" + " _bidding广告...send.....loss: ");
        //bidding外竞机制
        AdManager.getInstance().startRandomBidding("native");
    }

    /**
     * Stops AdManager's bid check and loads the creative for the winning bid. A bid already in
     * bidAdsList has its ad filled, so no second load is made. The load is posted to
     * BaseAgent.HANDLER with an AdListener tied to this bid, so the callbacks update the right
     * entry.
     */
    @Override
    public void win(final BidResponseAdBean bidAd) {
        if (bidAd == null) {
            DLog.d("FbiddingNative", "FbiddingNative 检测请求回来的回执是null...", "fbAdBidResponse", "native", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        //拉取广告
        DLog.d("FbiddingNative", "FbiddingNative 开始去拉取广告load bidAd...", "fbAdBidResponse", "native", null, "loadAdFromBid！");

        AdManager.getInstance().stopCheckBidding("native");

        loading = false;

        if (bidAdsList.contains(bidAd)) {
            DLog.d("FbiddingNative has filled ad, " + bidAd.bidResponse.getPrice());
            return;
        }

        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The placement id and the payload both come from the winning bid response.
                NativeAdBase nativeAdBase = new NativeAd(AppStart.mApp, bidAd.bidResponse.getPlacementId());
                AdListener adListener = new AdListener(bidAd);
                nativeAdBase.setAdListener(adListener);
                adsListener.onAdStartLoad(adData);
                nativeAdBase.loadAdFromBid(bidAd.bidResponse.getPayload());
            }
        });

    }

    @Override
    public String getName() {
        return "fbidding";
    }

    //--------------------------------------逻辑方法----------------------------------------------------------
    /*检测bidding 响应时间是否超時*/
    private void checkResponseTimeOut() {
        // Drops bids whose response has expired from bidResponseList. Such a bid also leaves
        // bidAdsList only if its loaded ad has expired too, so a loaded ad that is still in time
        // stays available to isReady. Unlike isReady, this step notifies no loss. Null entries are
        // skipped, and removals are collected first and applied after the iteration.
        ArrayList<BidResponseAdBean> willRemove = null;
        ArrayList<BidResponseAdBean> willRemoveAds = null;
        Iterator<BidResponseAdBean> iterator = bidResponseList.iterator();
        while (iterator.hasNext()) {
            BidResponseAdBean bean = iterator.next();
            if (bean == null) {
                continue;
            }
            if (bean.isResponseTimeOut()) {
                if (willRemove == null) {
                    willRemove = new ArrayList<>();
                }
                willRemove.add(bean);
                DLog.d("FbiddingNativeFbiddingNative checkResponseTimeOut isResponseTimeOut: " + bean.bidResponse.getPrice());
                if (bidAdsList.contains(bean)) {
                    if (bean.isAdLoadedTimeOut()) {
                        if (willRemoveAds == null) {
                            willRemoveAds = new ArrayList<>();
                        }
                        willRemoveAds.add(bean);
                        DLog.d("FbiddingNativeFbiddingNative checkResponseTimeOut isAdLoadedTimeOut: " + bean.bidResponse.getPrice());
                    }
                }
            }
        }
        if (willRemove != null) {
            bidResponseList.removeAll(willRemove);
        }
        if (willRemoveAds != null) {
            bidAdsList.removeAll(willRemoveAds);
        }
    }

    // 检测是否该请求广告
    private boolean shouldSkipLoad() {
        // Returns true when the impression cap is reached or AdCtrlManager rejects init or load
        // for this ad. For example, max_impressions 3 with had_impressions 3 makes isMAX true, so
        // the load is skipped before AdCtrlManager is asked.
        AdsData adData = (AdsData) this.adData;

        boolean isMAX;
        boolean isCloseInit;
        boolean isCloseLoad;

        AdMaxImpressions current_impressions = adData.current_impressions;
        isMAX = current_impressions.max_impressions <= current_impressions.had_impressions;
        if (isMAX) {
            DLog.d("nativeFbiddingNative _Fbidding isMAX " + isMAX + "bidding到了最大的展示数 ->return");
            return true;
        }
        // Each flag is the negation of the manager's check, so a false check means the load is
        // closed.
        isCloseInit = !AdCtrlManager.getInstance().checkInit(adData.type, adData.name);
        isCloseLoad = !AdCtrlManager.getInstance().checkLoad(adData.type, adData.name, adData.adId);
        DLog.d("nativeFbiddingNative ...检查初始化受close_init控制与否 : " + !isCloseInit + "  检查加载受close_load控制与否 : " + !isCloseLoad);
        return isCloseInit || isCloseLoad;
    }


    /**
     * Requests a native-format bid for adData.adId, using appId as both the app id and the
     * platform id. The callback's work is moved to the UI thread of BaseAgent.currentActivity
     * before any state is touched.
     */
    private void requestFbiddingBid(Context context) {
        if (DLog.isDebug()) {
            DLog.d("FbiddingNative", "FbiddingNative 开始请求fbiddingNative回执...", adData.name, "native", adData.page, "fbiddingNative placementId = " + adData.adId + " appId = " + appId);
        }

        FBAdBidRequest request = new FBAdBidRequest(context, appId, adData.adId, FBAdBidFormat.NATIVE)
                .withPlatformId(appId);
        if (DLog.isDebug()) {
            DLog.d("FbiddingNative", "FbiddingNative 开始拉取fbiddingNative回执...", adData.name, "native", adData.page, "fbiddingNative start getFBBid " + adData.adId);
        }
        request.getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(final FBAdBidResponse response) {
                BaseAgent.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loading = false;
                        if (response.isSuccess()) {
                            long reqBidEndTime = System.currentTimeMillis();
                            // The bean keeps adData, the time the response arrived and the
                            // response itself.
                            BidResponseAdBean bidAd = new BidResponseAdBean(adData, reqBidEndTime, response);
                            if (DLog.isDebug()) {
                                DLog.d("FbiddingNative", "FbiddingNative 新回执拉取成功!", adData.name, "native", adData.page, "Time: " + reqBidEndTime + " _Price: " + response.getPrice());
                            }
                            //内部竞价
                            DLog.d("FbiddingNative", "FbiddingNative 开始bidding内部竞价...", adData.name, "native", adData.page, "fbiddingNative bidding");
                            bidResponseList.add(bidAd);
                            Collections.sort(bidResponseList, bidSorter);
                            BidResponseAdBean currentMaxBid = bidResponseList.get(0);
                            // The identity check tells whether the new response now ranks first;
                            // the outcome is only logged.
                            if (currentMaxBid == bidAd) {
                                DLog.d("FbiddingNativeFbiddingNative 新回执内竞成功!");
                            } else {
                                DLog.d("FbiddingNativeFbiddingNative 新回执内竞失败, maxPrice: " + currentMaxBid.bidResponse.getPrice());
                            }
                            //最高的以及第二高的保留 其他的去掉 并上报
                            if (bidResponseList.size() > 2) {
                                List<BidResponseAdBean> willRemoveResponses = bidResponseList.subList(2, bidResponseList.size());
                                Iterator<BidResponseAdBean> iterator = willRemoveResponses.iterator();
                                while (iterator.hasNext()) {
                                    BidResponseAdBean bidResponseAdBean = iterator.next();
                                    bidResponseAdBean.bidResponse.notifyLoss();
                                    if (bidAdsList.contains(bidResponseAdBean)) {
                                        bidAdsList.remove(bidResponseAdBean);
                                    }
                                    DLog.d("FbiddingNative" + " 扔掉超出的低价回执: " + bidResponseAdBean.bidResponse.getPrice() + "_notifyLoss");
                                }
                                bidResponseList.removeAll(willRemoveResponses);
                            }
                            // Runs only after a successful response; win later stops the check
                            // with stopCheckBidding.
                            AdManager.getInstance().startCheckBidding("native");
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("FbiddingNative", "FbiddingNative bidNative", adData.name, "native", adData.page, "fbidding isSuccess ErrorMessage:" + response.getErrorMessage() + " HttpStatusCode:" + response.getHttpStatusCode());
                            }
                            // A failed request with no stored bids ends here. With stored bids,
                            // the flow falls through so the best stored bid can still compete.
                            if (bidResponseList == null || bidResponseList.size() == 0) {
                                DLog.d("FbiddingNativeFbiddingNative...bid请求失败判断缓存池集合内没有值直接 ->return");
                                return;
                            }
                            DLog.d("FbiddingNativeFbiddingNative bid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
                        }
                        //判断当前是否有广告正在展示
                        if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_NATIVE_HASH)) {
                            DLog.d("FbiddingNative", "FbiddingNative 判断当前是否有广告正在展示...", "checkFBidding", "native", null, "正在展示广告,逻辑停止...  -> 返回return");
                            return;
                        }

                        AdManager.getInstance().canbidValueMap.put("native", true);
                        //检测广告
                        AdManager.getInstance().checkFBidding("native");
                        DLog.d("FbiddingNative", "FbiddingNative 判断当前是否有广告正在展示...", "checkFBidding", "native", null, "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
                    }
                });
            }
        });

    }
    //------------------------------------监听-----------------------------------------------------
    public class AdListener implements NativeAdListener {
        /**
         * The bid whose creative this listener tracks; win creates one listener per load.
         */
        public BidResponseAdBean bidAd;

        public AdListener(BidResponseAdBean bidAd) {
            this.bidAd = bidAd;
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            if (DLog.isDebug()) {
                DLog.d("FbiddingNative FacebookNativeBidding ad finished downloading all assets.");
            }

        }

        @Override
        public void onError(Ad ad, final AdError adError) {
            // A failed creative load reports the error, notifies loss for this bid and removes it
            // from both lists, so another attempt needs a new bid response.
            loading = false;
            adsListener.onAdError(adData, adError.getErrorCode() + " Message: ->" + adError.getErrorMessage(), null);
            bidAd.bidResponse.notifyLoss();
            bidAdsList.remove(bidAd);
            bidResponseList.remove(bidAd);
            if (DLog.isDebug()) {

                DLog.d("FbiddingNative" + " _bidding广告...send.....loss: ");
                DLog.d("FbiddingNative" + " _bidding广告缓存失败移除该集合的回执...  ");
            }

        }

        /*拉取成功 --- 填充完毕*/
        @Override
        public void onAdLoaded(Ad ad) {
            // Stores the loaded ad and its load time on the bid, adds it to bidAdsList for isReady
            // to choose from, and marks the adapter ready.
            loading = false;
            bidAd.ad = ad;
            bidAd.adLoadedTime = System.currentTimeMillis();
            bidAdsList.add(bidAd);
            adsListener.onAdLoadSucceeded(adData);
            ready = true;
        }

        /**
         * Clicks and impressions are forwarded with the adapter's shared adData, not with per-bid
         * data.
         */
        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            adsListener.onAdShow(adData);
        }
    }
}
