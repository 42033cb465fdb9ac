/*
 * Starts the Vungle SDK no more than once at a time, and after a successful start asks AdManager
 * to cache Vungle ads for configured ad groups. initAd sends consent based on
 * Constant.agreePolicy, raises the static initializing flag and passes a callback from
 * createInitCallback to Vungle.init. Each of that callback's three methods lowers the flag, and
 * only onSuccess leads to caching. getPlacementId and findAdBase turn a configured id into a
 * Vungle placement id and a placement id back into the configured AdBase, for use by the ad
 * adapters' callbacks.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import java.util.ArrayList;

public class VungleSDK {

    /**
     * True from just before Vungle.init is called until a callback clears it; initAd relies on it
     * to avoid starting init twice.
     */
    public static boolean initializing;

    public static void cacheAfterInit() {
        cacheVungleAds();
    }

    /**
     * A new callback is built for each init call. All three methods clear initializing, so after
     * any of them a later initAd call is held back only by Vungle.isInitialized.
     */
    public static InitCallback createInitCallback() {
        return new InitCallback() {
            @Override
            public void onSuccess() {
                setInitializing(false);

                if (DLog.isDebug())
                    DLog.d("NGAds_VungleSDK", "onSuccess", "vungle", null, null, "init success !");

                try {
                    VungleSDK.cacheAfterInit();
                } catch (Exception e) {
                    DLog.e(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                setInitializing(false);

                if (DLog.isDebug())
                    DLog.d("NGAds_VungleSDK", "onError", "vungle", null, null, throwable != null ? throwable.getLocalizedMessage() : null);
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
                setInitializing(false);

                if (DLog.isDebug())
                    DLog.d("NGAds_VungleSDK", "onAutoCacheAdAvailable", "vungle", null, null, "auto-cached ad cache success! placement id = " + s);
            }
        };
    }

    /**
     * Walks every ad group in allAdDatas, reading each by index through valueAt. Within a group it
     * caches by type for the first vungle entry whose adapter exists, and the break ends that
     * group. For example, a group holding an admob entry, a vungle entry with no adapter, then a
     * vungle entry with an adapter produces one cache call, for the third entry's type.
     */
    public static void cacheVungleAds() {
        if (AdConfigService.getInstance().allAdDatas == null) {
            return;
        }

        int size = AdConfigService.getInstance().allAdDatas.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ArrayList<AdsData> list = AdConfigService.getInstance().allAdDatas.valueAt(i);
                if (null != list) {
                    int listSize = list.size();
                    if (listSize > 0) {
                        for (int j = 0; j < listSize; j++) {
                            AdsData ad = list.get(j);
                            if ("vungle".equals(ad.name)) {
                                //only cache when the adapter has been created
                                if (AdManager.getInstance().getCreatedAdAdapter(ad) != null) {
                                    AdManager.getInstance().cache(ad.type, "vungle");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Initializes the Vungle SDK unless it is initialized or initializing.
     */
    public static void initAd() {
        // Checked before isInitialized so a second call during a pending init returns without
        // touching the SDK.
        if (initializing) {
            if (DLog.isDebug())
                DLog.d("NGAds_VungleSDK in initing...");

            return;
        }

        if (Vungle.isInitialized()) {
            return;
        }

        try {
            String appId = AdConfigService.getInstance().vungleAppId;
            if (TextUtils.isEmpty(appId)) {
                if (DLog.isDebug())
                    DLog.d("NGAds_VungleSDK vungleAppId is null!");
                return;
            }
            // Consent is sent on every init attempt, and it is opted in only when the policy has
            // been agreed to.
            if (Constant.agreePolicy) {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
            } else {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
            }
            // The flag is set before init is called, so a callback that comes before init returns
            // clears it; if init throws, the catch clears it again.
            setInitializing(true);
            Vungle.init(appId, AppStart.mApp, createInitCallback());
            if (DLog.isDebug())
                DLog.d("NGAds_VungleSDK start init");
        } catch (Exception e) {
            setInitializing(false);
            DLog.e(e);
        }
    }

    public static boolean setInitializing(boolean initializing) {
        return VungleSDK.initializing = initializing;
    }

    /**
     * Returns the text after the first underscore. It returns null when ids is empty, has no
     * underscore or starts with one, because index 0 fails findIndex > 0. For example, "abc_P_1"
     * gives "P_1", "_x" gives null and "abc_" gives an empty string.
     */
    public static String getPlacementId(String ids) {
        String result = null;
        if (TextUtils.isEmpty(ids)) {
            return result;
        }
        int findIndex = ids.indexOf("_");
        if (findIndex > 0) {
            try {
                result = ids.substring(findIndex + 1);
            } catch (Exception e) {
                DLog.e(e);
            }
        }
        return result;
    }

    /**
     * The lookup key is the hash code of "vungle" + placement id + type, so placement "P1" with
     * type "video" uses "vungleP1video".hashCode(). An empty placement id returns null without a
     * lookup.
     */
    public static AdBase findAdBase(String type, String placementID) {
        AdBase adBase = null;
        if (!TextUtils.isEmpty(placementID)) {
            String code = "vungle" + placementID + type;
            adBase = AdConfigService.getInstance().adDatas_AdIds.get(code.hashCode());
        }
        return adBase;
    }
}
