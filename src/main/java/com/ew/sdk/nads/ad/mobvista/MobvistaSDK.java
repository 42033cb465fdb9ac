/*
 * Initialises the MIntegral SDK once per process from the app id and key held by AdConfigService.
 * The static initialized flag records success, and both ad adapters check it before loading.
 */
package com.ew.sdk.nads.ad.mobvista;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MobvistaSDK {
    public static boolean initialized;

    public static void initAd() {
        if (initialized) return;
        try {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            // Consent is passed as 1 or 0 before init, so the SDK starts with it already set.
            if (Constant.agreePolicy){
                sdk.setUserPrivateInfoType(AppStart.mApp,"authority_all_info", 1);
            }else{
                sdk.setUserPrivateInfoType(AppStart.mApp,"authority_all_info", 0);
            }
            String mobvistaAppId = AdConfigService.getInstance().mobvistaAppId;
            String mobvistaAppKey = AdConfigService.getInstance().mobvistaAppKey;
            // the app key itself is never written to the log
            if (DLog.isDebug()) DLog.d("MobvistaSDK", "initAd", "mobvista", null, null,
                    "mobvistaAppId =  "+ mobvistaAppId + " mobvistaAppKey = "
                            + (TextUtils.isEmpty(mobvistaAppKey) ? "" : "***"));
            // A missing id or key returns with initialized still false, without any error
            // callback, so a later load retries.
            if (TextUtils.isEmpty(mobvistaAppId) || TextUtils.isEmpty(mobvistaAppKey)) {
                return;
            }
            Map<String, String> config = sdk.getMTGConfigurationMap(mobvistaAppId, mobvistaAppKey);
            // The flag is set before init; if init throws, the catch clears it again.
            initialized = true;
            sdk.init(config, AppStart.mApp);
            if (DLog.isDebug()) DLog.d("MobVistaSDK", "onAdInit", "mobvista", null, null,
                    "init ad");
        } catch (Exception e) {
            // Any exception is reported as an ad error under a placeholder AdBase, and
            // initialisation may be retried later.
            AdManager.getInstance().adsListener.onAdError(new AdBase("mobvista",  "app_id"),
                    "mobvista sdk not found,if not use mobvista, please ignore!", e);
            initialized = false;
        }
    }
}
