/*
 * Holds the process-wide Smaato initialisation state and the helper that extracts an ad space id
 * from a configured ad id. init() reads the publisher id from the app's manifest meta-data and
 * writes two IAB consent entries to the default SharedPreferences. It then starts the Smaato SDK
 * with HTTPS-only turned off. The flag is set only when every step succeeds.
 */
package com.ew.sdk.nads.ad.smaato;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.plugin.AppStart;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;

public class SmaatoSDK {
    /**
     * This stays false when the publisher id is missing or init throws, so every later load
     * attempts init again.
     */
    public static boolean isInitSmatto = false;

    public static String parseAdSpaceId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        // "a_b_c" gives "b", while "abc" gives null. "a_" also gives null, because split drops
        // trailing empty parts and leaves only one element.
        String[] split = adId.split("_");
        if (split.length < 2) {
            return null;
        }
        return split[1];
    }

    public static void init() {
        if (isInitSmatto) {
            if (DLog.isDebug()) DLog.d("NGAds_SmattoSDK Has been initialized...");
            return;
        }
        try {
            String publisherId = AdManager.getInstance().getAppMetaData(AppStart.mApp, "com.smaato.sdk.android.PUBLISHER_ID");

            // The method returns without setting the flag, so callers keep retrying.
            if (publisherId == null || publisherId.equals("")) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_SmattoSDK publisherId is null...");
                }
                return;
            }

            // 初始化
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppStart.mApp);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("IABConsent_SubjectToGDPR", "0");
            editor.putString("IABConsent_ConsentString", "0");
            // commit writes synchronously, so the consent entries are stored before the SDK is
            // initialised.
            editor.commit();

            Config config = Config.builder()
                    .setHttpsOnly(false)
                    .build();
            SmaatoSdk.init(AppStart.mApp, config, publisherId);
            isInitSmatto = true;
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
