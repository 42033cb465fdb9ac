/*
 * Holds SEN SDK setup shared by SenPlayIcon and SenVideo: the initialization flag they check
 * before loading, the app key, and the conversion of this SDK's placement ids into SEN placement
 * ids. initAd sets SEN's GDPR flag from Constant.agreePolicy, reads the key through
 * AdManager.getAppMetaData and calls SEN.init. isInitAd is set true only later, by the listener's
 * onInitSuccess.
 */
package com.ew.sdk.nads.ad.sen;

import app.text.string.builder.KeyBuilder;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;
import com.sen.sdk.listener.ConfigInitializerListener;
import com.sen.sdk.sen.SEN;

public class SenSDK {

    /**
     * 是否是初始化状态
     */
    public static boolean isInitAd = false;

    public static String appKey;

    /**
     * pid 转换成 senPlacementId
     */
    public static String getSenPlacementId(String pid) {
        // The SEN id is everything after the first underscore: "abc_123" gives index 3 and returns
        // "123", while "abc_" returns an empty string.
        if (TextUtils.isEmpty(pid)) return null;
        int index = pid.indexOf("_");
        int fromIndex = index + 1;
        String placementId = null;
        // index > 0 rejects ids with no underscore (index -1) and ids that start with one (index
        // 0); both return null.
        if (index > 0) {
            try {
                placementId = pid.substring(fromIndex);
            } catch (Exception e) {
                DLog.e(e);
            }
        }
        return placementId;
    }

    public static ConfigInitializerListener createInitListener() {
        return new ConfigInitializerListener() {
            @Override
            public void onStillInProgressAfter15Secs() {

            }

            @Override
            public void onInitSuccess(boolean b) {
                if (DLog.isDebug()) DLog.d("SenSDK_init is : onInitSuccess!!!");
                // The boolean argument is ignored; any success callback marks SEN as ready for
                // loads.
                isInitAd = true;
            }

            @Override
            public void onInitFailed(String s) {
                if (DLog.isDebug()) KeyBuilder.e("SenSDK_init is : onInitFailed!!!: ", s);
                isInitAd = false;
            }

        };
    }

    public static void initAd() {

        // After a successful init, later calls return at once; a failed or skipped init leaves the
        // flag false, so the next call tries again.
        if (isInitAd) return;

        // agreePolicy true passes false to setGDPR; otherwise true is passed.
        if (Constant.agreePolicy) SEN.setGDPR(false);
        else SEN.setGDPR(true);

        //sen初始化
        try {
            appKey = AdManager.getInstance().getAppMetaData(AppStart.mApp, "com.sensdk.android.API_KEY");
            if (DLog.isDebug()) DLog.d("SenSDK_senAppkey is : " + appKey);

            // An empty or null key stops before SEN.init and leaves isInitAd false, so every SEN
            // load then reports an error.
            if (TextUtils.isEmpty(appKey)) {
                DLog.d("SenSDK_senAppkey is Empty return !!");
                return;
            }

            SEN.init(AppStart.mApp, appKey);
            SEN.setConfigInitializerListener(createInitListener());
        } catch (Exception e) {
            isInitAd = false;
            DLog.e(e);
        }

    }


}
