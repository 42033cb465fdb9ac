/*
 * Connects the ad adapters to the Unity Ads SDK through one shared instance. Adapters call init
 * with a zone that getZoneId takes from their ad id, and init starts the SDK once with the
 * configured game id. Later SDK events arrive on the single UnityAdsListener. It maps each zone
 * back to its AdBase with getAdBase, gets the adapter that AdManager created for it, and forwards
 * ready, show, click, reward and close events to that adapter's listener. The initializing flag
 * and loadCount are shared by init calls and these callbacks.
 */
package com.ew.sdk.nads.ad.unity;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.BaseAgent;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdSdk {
    public final String logTag = "NGads_UnityAdSdk ";

    public static String interstitialZoneID = "interstitial";
    public static String rewardedZoneID = "rewardedVideo";
    public final UnityAdsListener unityAdsListener;

    private UnityAdSdk() {
        unityAdsListener = new UnityAdsListener();
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches SingletonHolder, so one
     * listener object serves every adapter.
     */
    public static class SingletonHolder {
        public static final UnityAdSdk instance = new UnityAdSdk();
    }

    public static UnityAdSdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the text after the first underscore. For example, "unity_rewardedVideo" gives
     * "rewardedVideo" and "a_b_c" gives "b". An id that is null, empty or has no underscore gives
     * null, and the adapters then use the SDK's default placement.
     */
    public String getZoneId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }

        String[] parts = adUnitId.split("_");
        if (parts.length >= 2) {
            return parts[1];
        }
        return null;
    }

    /**
     * Holds the most recent zone, set by init or onUnityAdsReady. init clears it when it gets no
     * adapter or an empty zone.
     */
    public String zoneId = null;
    /**
     * Set while SDK start-up is pending. It is cleared by the ready, start, error and click
     * callbacks or by an init exception.
     */
    public boolean initializing = false;
    public int loadCount = 0;

    public void init(AdAdapter adAdapter, AdBase adBase, String zoneId, AdsListener adsListener) {
        if (adAdapter != null && !TextUtils.isEmpty(zoneId)) {
            this.zoneId = zoneId;
            initUnityAds(adBase, adsListener);
        } else {
            this.zoneId = null;
        }
    }

    private void initUnityAds(AdBase adBase, AdsListener adsListener) {
        try {
            // Only a call made while no start-up is pending reaches UnityAds. If the SDK is
            // already initialized, the flag stays set until a callback clears it.
            if (!initializing) {
                initializing = true;
                if (!UnityAds.isInitialized()) {
                    String gameId = AdConfigService.getInstance().unityGameId;
                    if (DLog.isDebug()) {
                        DLog.d(logTag + "UnityAds start Init gameId: " + gameId);
                    }
                    // An empty game id ends here with an error and without onAdStartLoad, and
                    // initializing stays set.
                    if (TextUtils.isEmpty(gameId)) {
                        adsListener.onAdError(adBase, "init unity error, gameId is null", null);
                        return;
                    }
                    // Registers the shared listener. onAdInit is reported right after this call,
                    // before the SDK signals readiness.
                    UnityAds.initialize(BaseAgent.currentActivity, gameId, unityAdsListener);
                    adsListener.onAdInit(adBase);
                } else {
                    if (DLog.isDebug()) {
                        DLog.d(logTag + "UnityAds.isInitialized: true");
                    }
                }
            } else {
                // Repeated calls while pending only count. After the first call, the next three
                // raise loadCount to 1, 2 and 3. The fourth makes it 4, so both values reset and
                // the following call retries start-up.
                loadCount++;
                if (loadCount > 3) {
                    loadCount = 0;
                    initializing = false;
                }
                if (DLog.isDebug()) {
                    DLog.d(logTag + "unity initIng loadCount:" + loadCount);
                }
            }
            // Reported on every path except the empty-game-id return and an exception, including
            // calls that only count.
            adsListener.onAdStartLoad(adBase);
        } catch (Exception e) {
            // Clearing the flag lets the next init try again.
            initializing = false;
            adsListener.onAdError(adBase, "Unity Init Exception!", e);
        }
    }

    /**
     * The lookup key is the int hash code of "unityads" followed by the zone, for example of
     * "unityadsinterstitial". An empty zone gives null.
     */
    public AdBase getAdBase(String zoneId) {
        if (!TextUtils.isEmpty(zoneId)) {
            return AdConfigService.getInstance().adDatas_AdIds.get(("unityads" + zoneId).hashCode());
        }
        return null;
    }

    public class UnityAdsListener implements IUnityAdsExtendedListener {

        private UnityAdsListener() {
        }

        @Override
        public void onUnityAdsReady(String zoneId) {
            // A ready zone ends any pending start-up and becomes the current zone. loading is
            // cleared before success is reported.
            initializing = false;
            UnityAdSdk.this.zoneId = zoneId;
            AdBase adBase = getAdBase(zoneId);

            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
            if (adAdapter != null) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + "UnityAdsListener", "onUnityAdsReady", adBase.name, adBase.type, adBase.page, "zoneId=" + zoneId);
                }
                adAdapter.loading = false;
                adAdapter.adsListener.onAdLoadSucceeded(adBase);
            }
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            initializing = false;
            AdBase adBase = getAdBase(zoneId);
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
            if (adAdapter != null) {
                adAdapter.adsListener.onAdShow(adBase);
            }
        }

        /*
           名称：onUnityAdsFinish
           功能：结束广告
           onUnityAdsFinish重写方法用于通知广告播放已结束
           zoneId-视频ID
           finishState-播放结果
         */
        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
            AdBase adBase = getAdBase(zoneId);
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
            if (adAdapter != null) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + "UnityAdsListener", "onUnityAdsFinish", adBase.name, adBase.type, adBase.page, "zoneId=" + zoneId);
                }

                // Only a "video" AdBase whose adapter has needRewarded set gets a reward, and
                // finishState is not consulted. The reward is reported before onAdClosed.
                if ("video".equals(adBase.type)) {
                    VideoAdAdapter videoAdAdapter = (VideoAdAdapter) adAdapter;
                    if (videoAdAdapter.needRewarded) {
                        adAdapter.adsListener.onRewarded(adBase);
                    }
                }

                adAdapter.loading = false;
                adAdapter.adsListener.onAdClosed(adBase);
            }
        }

        /*
            名称：onUnityAdsError
            功能：出现错误
            UnityAdsError-错误类型
            String-广告ID
            onUnityAdsError重写方法用于通知广告播放过程中出现的错误
          */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String zoneId) {
            // Errors only log and clear the pending flag; no adapter listener is told.
            if (DLog.isDebug()) {
                DLog.e(logTag + "onUnityAdsError:" + zoneId);
            }
            initializing = false;
        }

        /*
            名称：onUnityAdsClick
            功能：点击广告
            onUnityAdsClick重写方法用于通知广告点击操作
          */
        @Override
        public void onUnityAdsClick(String zoneId) {
            initializing = false;
            AdBase adBase = getAdBase(zoneId);
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
            if (adAdapter != null) {
                adAdapter.adsListener.onAdClicked(adBase);
            }
        }

        /**
         * Placement state changes are ignored.
         */
        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
        }
    }
}
