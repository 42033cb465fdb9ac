/*
 * Rewarded-video counterpart of the interstitial adapter. It uses the same id parsing and SDK
 * initialisation. It also sets SdkFlags and registers one connectivity receiver per instance
 * before each load. Readiness is the ready flag, set only by the load-success callback. show
 * clears that flag, then passes a reward name and amount to adManager. On close, onRewarded is
 * reported before onAdClosed when needRewarded is set.
 */
package com.ew.sdk.nads.ad.mobvista;

import app.text.string.builder.KeyBuilder;
import vendor.ads.sdk.SdkFlags;
import ads.callback.AdEventCallback;
import app.callback.AdRequest;

import android.content.IntentFilter;
import android.text.TextUtils;

import app.ads.video.callback.AdListenerAdapter;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;

public class MobvistaVideo extends VideoAdAdapter {

    public AdRequest rewardedAd;
    public String unitId;
    public NetStateOnReceive netStateReceiver;

    @Override
    public String getName() {
        return "mobvista";
    }

    @Override
    public boolean isReady() {
        // Unlike the interstitial, this trusts the flag. It is true only between
        // onVideoLoadSuccess and the next show, close or failure.
        return ready;
    }

    @Override
    public void loadAd() {
        adId = adData.adId;
        if (!TextUtils.isEmpty(adId)) {
            // "x_y_z" yields unitId "z"; an empty id keeps the previous unitId.
            String[] parts = adId.split("_");
            // A malformed ad id is the unit's error, as in the interstitial; onAdInit is not
            // reported.
            if (parts.length != 3) {
                adsListener.onAdError(adData, KeyBuilder.create("adId is  error ").append(adId).toString(), null);
                return;
            }
            unitId = parts[2];
        }
        // Init is reported before SDK initialisation and before the load block below, so a later
        // exception leaves the unit with onAdInit but no further callback.
        adsListener.onAdInit(adData);
        if (!MobvistaSDK.initialized) {
            MobvistaSDK.initAd();
        }
        try {
            SdkFlags.mobvistaVideoEnabled = true;
            // The null check means repeated loads on this instance register the receiver only
            // once.
            if (netStateReceiver == null) {
                netStateReceiver = new NetStateOnReceive();
                IntentFilter mFilter = new IntentFilter();
                mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                AppStart.mApp.registerReceiver(netStateReceiver, mFilter);
            }
            // A new request replaces any earlier one on every load.
            rewardedAd = new AdRequest(BaseAgent.currentActivity, unitId);
            //设置广告监听
            AdEventCallback listener = createAdListener();
            if (rewardedAd.adManager != null) {
                rewardedAd.adManager.setAdListener(new AdListenerAdapter(listener));
            }
            if (rewardedAd.adManager != null) {
                rewardedAd.adManager.load(true);
            }
            // Reported even when adManager is null and no load started.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void show(String position) {
        if (rewardedAd != null) {
            adData.page = position;
            // Cleared before showing, so isReady reports false as soon as show starts, even if the
            // show then fails.
            ready = false;
            if (TextUtils.isEmpty(Constant.mobvistaRewardID)) {
                // default reward when no reward id is configured
                if (rewardedAd.adManager != null) {
                    rewardedAd.adManager.show("Virtual Item", "1");
                }
            } else {
                // A configured reward id is passed as the name, with a null amount.
                String mobvistaRewardID = Constant.mobvistaRewardID;
                if (rewardedAd.adManager != null) {
                    rewardedAd.adManager.show(mobvistaRewardID, null);
                }
            }
        }
    }

    private AdEventCallback createAdListener() {
        return new AdEventCallback() {
            @Override
            public void onVideoLoadSuccess(String placementId) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onVideoLoadFail(String errMsg) {
                ready = false;
                loading = false;
                adsListener.onAdNoFound(adData);
            }

            @Override
            public void onAdShow() {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onShowFail(String errMsg) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, errMsg, null);
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onVideoComplete(String placementId) {
                if (DLog.isDebug()) {
                    DLog.d("MobvistaVideo_onVideoComplete");
                }
            }

            @Override
            public void onEndcardShow(String placementId) {
                if (DLog.isDebug()) {
                    DLog.d("MobvistaVideo_onEndcardShow");
                }
            }

            @Override
            public void onAdClose(boolean award, String name, float amount) {
                if (needRewarded)
                    adsListener.onRewarded(adData);
                adsListener.onAdClosed(adData);
                loading = false;
                ready = false;
            }

            // Only logs; ready is set by onVideoLoadSuccess.
            @Override
            public void onLoadSuccess(String placementId) {
                if (DLog.isDebug()) {
                    DLog.d("MobvistaVideo_onLoadSuccess");
                }
            }
        };
    }
}
