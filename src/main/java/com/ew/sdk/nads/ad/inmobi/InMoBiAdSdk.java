/*
 * Initialises the InMobi SDK once per process with the configured app id and a GDPR consent
 * object, and turns InMobi request statuses into log text for the ad adapters.
 */
package com.ew.sdk.nads.ad.inmobi;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.Constant;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class InMoBiAdSdk {

    /**
     * Set only after InMobiSdk.init is called, so with an empty app id every initAd call tries
     * again.
     */
    public static boolean init;

    public static void initAd() {
        try {
            if (init) {
                return;
            }
            JSONObject consent = new JSONObject();
            String gdpr = "0";
            boolean consentAvailable = false;
            // gdpr is "1" with consent available only when both the policy-agreement and
            // GDPR-confirmation flags are set; otherwise "0" and false.
            if (Constant.agreePolicy && Constant.confirm_gdpr) {
                gdpr = "1";
                consentAvailable = true;
            }
            consent.put("gdpr", gdpr);
            consent.put("gdpr_consent_available", consentAvailable);
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            String appId = AdConfigService.getInstance().inmboiAppCountId;
            if (!TextUtils.isEmpty(appId)) {
                InMobiSdk.init(BaseAgent.currentActivity, appId, consent);
                if (DLog.isDebug())
                    DLog.d("InMoBiAdSdk init appId:" + appId + " gdpr:" + gdpr + " gdprAvailable:" + consentAvailable);
                init = true;
            } else {
                if (DLog.isDebug()) DLog.d("InMoBiAdSdk un init appId is empty:" + appId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static String getErrorMsg(InMobiAdRequestStatus status) {
        if (status != null) {
            // Gives the message followed by the numeric status code, or an empty string for a null
            // status.
            return status.getMessage() + ",code:" + status.getStatusCode();
        } else {
            return "";
        }
    }

}
