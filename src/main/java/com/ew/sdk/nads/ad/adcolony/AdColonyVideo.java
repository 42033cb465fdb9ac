/*
 * Wraps AdColony rewarded video behind the shared video adapter contract. Loading creates an inner
 * helper once, points it at the current ad unit, configures the SDK if needed and requests an
 * interstitial for the zone. The SDK's callbacks then store the filled interstitial, flip the
 * inherited ready and loading flags and forward each event to the shared ads listener. Showing
 * plays the stored interstitial, and readiness needs both a stored interstitial and the ready
 * flag.
 */
package com.ew.sdk.nads.ad.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.common.utils.DLog;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;

public final class AdColonyVideo extends VideoAdAdapter {
    public Video video;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (video != null)
                video.destroy();
        } catch (Exception e) {
            adsListener.onAdError(adData, "onDestroy error!", e);
        }
    }

    @Override
    public boolean isReady() {
        try {
            // An exception during the check is reported and treated as not ready.
            return !(video == null) && video.isReady();
        } catch (Exception e) {
            adsListener.onAdError(adData, "ready error!", e);
            return false;
        }
    }

    @Override
    public void loadAd() {
        try {
            // The helper is built once; each load points it at the unit being loaded.
            if (video == null) {
                video = new Video();
                adsListener.onAdInit(adData);
            }
            video.initAd(adData);
            video.loadAd();
        } catch (Exception e) {
            adsListener.onAdError(adData, "AdColonyVideo loadAd error!", e);
        }

    }

    @Override
    public void show(String page) {
        try {
            if (video != null)
                video.showVideo(page);
        } catch (Exception e) {
            adsListener.onAdError(adData, "showVideo error!", e);
        }

    }

    @Override
    public String getName() {
        return "adcolony";
    }

    /**
     * Holds the per-unit state: the zone id, the ad descriptor and the last filled interstitial.
     */
    public class Video {
        public String zoneId = "";
        public AdBase adBase;
        public AdColonyInterstitial interstitial;

        public void initAd(AdBase adData) {
            this.adBase = adData;
            // Ad ids take the form prefix_zone, so "adcolony_vz123" gives zone "vz123"; an id that
            // does not split into exactly two parts keeps the previous zone id (empty at first)
            // and skips SDK configuration.
            String[] idArr = adData.adId.split("_");
            if (idArr.length == 2) {
                zoneId = idArr[1];
                if (!Constant.adColonyInited) AdColonySDK.initAd();

            }
        }

        public void destroy() {
            try {
                if (interstitial != null) {
                    // ready is cleared before destroy is called, so if destroy throws the adapter
                    // already reports not ready.
                    ready = false;
                    interstitial.destroy();
                    interstitial = null;
                    ready = false;
                }
            } catch (Exception e) {
                adsListener.onAdError(adBase, "destroyVideo error!", e);
            }

        }

        public boolean isReady() {
            return !(interstitial == null) && ready;
        }

        public void loadAd() {
            adsListener.onAdStartLoad(adBase);
            // The reward listener is set through a static call, one for the whole SDK, so it is
            // set again on each load to route rewards to this helper.
            AdColony.setRewardListener(rewardListener);
            AdColony.requestInterstitial(zoneId, interstitialListener);
        }

        public void showVideo(String page) {

            try {
                if (interstitial != null) {
                    // The page is stored on the ad descriptor before showing, so the descriptor
                    // passed to later callbacks carries it.
                    adBase.page = page;
                    interstitial.show();
                } else {
                    DLog.d("AdColonyVideo showVideo video is null");
                }
            } catch (Exception e) {
                adsListener.onAdError(adBase, "showVideo error!", e);
            }

        }

        public AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                // Rewards are forwarded only while the inherited needRewarded flag is set;
                // otherwise the SDK's reward is dropped.
                if (needRewarded) {
                    adsListener.onRewarded(adBase);
                }
            }
        };

        public AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                // A fill stores the interstitial that showVideo will play and marks the adapter
                // ready.
                loading = false;
                ready = true;
                interstitial = adColonyInterstitial;
                adsListener.onAdLoadSucceeded(adBase);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                ready = false;
                loading = false;
                adsListener.onAdNoFound(adBase);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                adsListener.onAdShow(adBase);
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                // Closing only clears ready; the interstitial stays referenced until destroy or
                // the next fill, so isReady returns false until a new request is filled.
                ready = false;
                adsListener.onAdClosed(adBase);
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                adsListener.onAdClicked(adBase);
            }
        };
    }
}
