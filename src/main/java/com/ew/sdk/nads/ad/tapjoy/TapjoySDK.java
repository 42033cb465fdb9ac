/*
 * Connects the Tapjoy SDK with the app key from AdConfigService, then asks AdManager to cache
 * Tapjoy ads once connected. initAd is guarded by the static initializing flag, so repeated calls
 * from the adapters return early while an attempt is under way. The flag is cleared when the key
 * is missing, the connection fails or an exception is thrown. It stays set after a successful
 * connect or when Tapjoy is already connected. Consent and GDPR status come from the Constant
 * policy flags and are passed to Tapjoy before any connect attempt.
 */
package com.ew.sdk.nads.ad.tapjoy;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.Constant;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;

public class TapjoySDK {

    /**
     * While true, initAd returns without doing anything. Adapters call initAd whenever they find
     * Tapjoy unconnected.
     */
    public static boolean initializing;

    public static void initAd() {
        if (initializing) {
            return;
        }
        initializing = true;
        boolean subjectToGDPR = false;// 是否GDPR
        String userConsent = "0";//Legitimate interest、consent 要在subjectToGDPR之前设置
        try {
            // Both flags must be true to send consent "1" with GDPR on; any other combination
            // sends "0" with GDPR off.
            if (Constant.agreePolicy && Constant.confirm_gdpr) {
                //GDPR
                subjectToGDPR = true;
                userConsent = "1";//Legitimate interest、consent
            } else {
                //非GDPR
                subjectToGDPR = false;
                userConsent = "0";//Legitimate interest、consent 要在subjectToGDPR之前设置
            }
            Tapjoy.setUserConsent(userConsent);
            Tapjoy.subjectToGDPR(subjectToGDPR);
            // With no app key nothing connects. initializing is cleared so a later call can try
            // again once the key is set.
            if (TextUtils.isEmpty(AdConfigService.getInstance().tapjoyAppKey)) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_TapjoySDK tapjoyAppKey is null!");
                }
                initializing = false;
                return;
            }

            // Already connected: returns with initializing still true, so later initAd calls
            // return at once.
            if (Tapjoy.isConnected()) {
                return;
            }
            Hashtable<String, Object> connectFlags = new Hashtable<>();
            if (DLog.isDebug()) {
                // Tapjoy logging follows the DLog debug switch.
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
            } else {
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
            }
            Tapjoy.connect(BaseAgent.currentActivity, AdConfigService.getInstance().tapjoyAppKey, connectFlags,
                    new TJConnectListener() {
                        @Override
                        public void onConnectSuccess() {
                            if (DLog.isDebug()) {
                                DLog.d("NGAds_TapjoySDK onConnectSuccess --");
                            }
                            // Only a successful connect triggers caching of ads that adapters may
                            // have failed to load.
                            onConnected();
                        }

                        @Override
                        public void onConnectFailure() {
                            if (DLog.isDebug()) {
                                DLog.d("NGAds_TapjoySDK onConnectFailure --");
                            }
                            initializing = false;
                        }
                    });
            if (DLog.isDebug()) {
                DLog.d("NGAds_TapjoySDK start init");
            }
        } catch (Exception e) {
            DLog.e(e);
            initializing = false;
        }
    }

    public static void onConnected() {
        cacheReadyAds();
    }


    /**
     * Caches at most once per ad type list. The first Tapjoy entry whose adapter AdManager has
     * already created triggers cache for that entry's type, and the inner loop stops. A null or
     * empty list is skipped.
     */
    public static void cacheReadyAds() {
        if (AdConfigService.getInstance().allAdDatas != null) {
            int typeLen = AdConfigService.getInstance().allAdDatas.size();
            if (typeLen > 0) {
                for (int i = 0; i < typeLen; i++) {
                    ArrayList<AdsData> datas = AdConfigService.getInstance().allAdDatas.valueAt(i);
                    if (datas != null) {
                        int len = datas.size();
                        if (len > 0) {
                            for (int h = 0; h < len; h++) {
                                AdsData adsData = datas.get(h);
                                if ("tapjoy".equals(adsData.name)
                                        && AdManager.getInstance().getCreatedAdAdapter(adsData) != null) {
                                    AdManager.getInstance().cache(adsData.type, "tapjoy");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
