/*
 * Configures the AdColony SDK once per process from the remote ad config and the user's consent
 * flags. It returns early when it is already configured or when either the app id or the zone list
 * is missing. It records success in a shared flag that the video adapter checks before it requests
 * ads. An exception thrown during configuration clears that flag and is reported as an ad error.
 */
package com.ew.sdk.nads.ad.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.common.utils.DLog;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.BaseAgent;

public class AdColonySDK {
    public static void initAd() {

        if (Constant.adColonyInited) {
            return;
        }
        // Consent "1" with GDPR required is sent only when both policy agreement and GDPR
        // confirmation are set; any other combination sends "0" with GDPR not required.
        String consent;
        boolean gdprRequired = true;
        if (com.ew.sdk.plugin.Constant.agreePolicy && com.ew.sdk.plugin.Constant.confirm_gdpr) {//同意
            consent = "1";
        } else {
            consent = "0";
            gdprRequired = false;

        }
        String appId = AdConfigService.getInstance().adcolonyAppId;
        String zoneId = AdConfigService.getInstance().adcolonyZoneId;

        if (DLog.isDebug()) {
            DLog.d("AdColonySDK", "initAd", "adcolony", null, null, "adcolonyAppId = " + appId + ", adcolonyZoneId = " + zoneId);
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(zoneId)) {
            return;
        }
        // The zone setting is a comma-separated list, so "z1,z2" registers two zones in one
        // configure call, while "z1," yields just one because split drops trailing empty strings.
        String[] zoneIds = zoneId.split(",");

        try {
            AdColonyAppOptions options = new AdColonyAppOptions()
                    .setGDPRConsentString(consent)
                    .setGDPRRequired(gdprRequired);
            // The flag takes configure's boolean result, so a false return leaves a later call
            // free to try again.
            Constant.adColonyInited = AdColony.configure(BaseAgent.currentActivity, options, appId, zoneIds);


        } catch (Exception e) {
            Constant.adColonyInited = false;
            AdManager.getInstance().adsListener.onAdError(new AdBase("adcolony", "app_id"), "adcolony sdk not found,if not use adcolony, please ignore!", e);
        }

    }
}
