/*
 * Decides, for a placement id, whether a rewarded ad can be shown and whether to show a regular
 * video or a Tapjoy offerwall video. The choice comes from a weight string that
 * AdConfigService.loadOffer returns for the id. hasOfferVideo and showOfferVideo both read that
 * string. chooseRewardType turns it into a weighted random pick (0 video, 1 offerwall, -1 none),
 * and hasRewardType reports whether one kind has a positive weight, which gates checks and
 * fallbacks. Separately, getCurrencyBalance asks Tapjoy for the currency total and keeps the gain
 * between responses in shared fields.
 */
package com.ew.sdk.nads.manager;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.utils.ConditionUtils;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

import java.util.Random;

public class OfferWallManager {

    public int balance = 0;

    /**
     * Value returned by getCurrencyBalance: the full total after the first Tapjoy response, then
     * the increase since the previous response.
     */
    public int currencyBalance = 0;

    /**
     * Total from the most recent successful response, used as the baseline for the next
     * difference.
     */
    public int lastBalance = 0;

    /**
     * Counts successful balance responses; zero marks the first one, and failures leave it
     * unchanged.
     */
    public int responseCount = 0;

    /**
     * INSTANCE is built when this holder class is initialized, which the JVM does once, so every
     * getInstance call returns the same object.
     */
    public static class SingletonHolder {
        public static final OfferWallManager INSTANCE = new OfferWallManager();
        public static OfferWallManager getInstance() {
            return INSTANCE;
        }
    }

    public static OfferWallManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private OfferWallManager() {

    }

    /**
     * Starts a Tapjoy balance request and returns currencyBalance as it stands when this method
     * returns. The listener updates the fields whenever Tapjoy responds, so a response delivered
     * later is seen only by a later call.
     */
    public int getCurrencyBalance() {

        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
            @Override
            public void onGetCurrencyBalanceResponse(String currencyName, int totalBalance) {
                // 首次回调保存余额，之后保存与上次余额之差
                if (responseCount == 0) {
                    currencyBalance = totalBalance;
                }
                if (responseCount > 0) {
                    currencyBalance = totalBalance - lastBalance;
                }
                // Example: totals of 50 then 80 set currencyBalance to 50 on the first response
                // and to 30 on the second, with lastBalance ending at 80. A total below the
                // previous one gives a negative value.
                lastBalance = totalBalance;

                responseCount++;

                if (DLog.isDebug()) {
                    DLog.d("getCurrencyBalance_onGetCurrencyBalanceResponse currencyName: " + currencyName + "balance: " + totalBalance);
                }
            }

            @Override
            public void onGetCurrencyBalanceResponseFailure(String error) {
                if (DLog.isDebug()) {
                    DLog.e("getCurrencyBalance_onGetCurrencyBalanceResponseFailure error: " + error);
                }
            }
        });

        return currencyBalance;
    }

    /**
     * Returns true only when the network is up, adCtrl does not stop the check, and a kind with a
     * positive weight is ready. When no weight string is configured, a ready video is enough. No
     * network, an exception, or no ready kind gives false.
     */
    public boolean hasOfferVideo(String pId) {
        try {
            if (DeviceUtils.isNetworkAvailable(AppStart.mApp)) {   //有网络

                // A true result from adCtrl ends the check with false before any ad availability
                // is queried.
                if (ConditionUtils.adCtrl("offerwall", pId, null)) {
                    return false;
                }

                String offerWeight = AdConfigService.getInstance().loadOffer(pId);
                if (DLog.isDebug()) {
                    DLog.d("hasOfferVideo_offerWeight: " + offerWeight);
                }

                if (!TextUtils.isEmpty(offerWeight)) {
                    // Video is checked first; with "video:0,offerwall:5" video is rejected and
                    // only the offerwall's readiness decides.
                    if (hasRewardType(offerWeight, "video") && AdManager.getInstance().hasVideo(pId)) {
                        return true;
                    }

                    if (hasRewardType(offerWeight, "offerwall") && AdManager.getInstance().hasOfferVideo(pId)) {
                        return true;
                    }
                    return false;
                } else {     //配置空，没有video与offerwall比例配置，则走视频
                    return AdManager.getInstance().hasVideo(pId);
                }
            }
        } catch (Exception e) {
            DLog.e("NGAds_hasGift e", e);
        }

        return false;
    }

    public void setTJOfferVideoReward(int balance) {
        this.balance = balance;
    }

    /**
     * Picks a kind with chooseRewardType and shows it if ready. Otherwise it falls back to the
     * other kind, but only when that kind has a positive weight. A pick of -1 shows nothing.
     */
    public void showOfferVideo(String pId) {
        String offerWeight = AdConfigService.getInstance().loadOffer(pId);
        int num = chooseRewardType(offerWeight);

        if (DLog.isDebug()) {
            DLog.d("showOfferVideo num: " + num + "_offerWeight: " + offerWeight);
        }

        // With an empty weight string chooseRewardType gives 0 but hasRewardType gives false, so a
        // missing video then has no offerwall fallback.
        if (num == 0) {   //播放视频
            if (AdManager.getInstance().hasVideo(pId)) {
                AdManager.getInstance().showVideo(pId, true);
            } else {
                if (hasRewardType(offerWeight, "offerwall")) {
                    if (DLog.isDebug()) {
                        DLog.d("showOfferVideo num: 0_hasVideo: false, will try offer!!!");
                    }

                    AdManager.getInstance().showOfferVideo(pId);
                }
            }
        } else if (num == 1) {  //播放tp
            if (AdManager.getInstance().hasOfferVideo(pId)) {
                AdManager.getInstance().showOfferVideo(pId);
            } else {
                if (hasRewardType(offerWeight, "video")) {
                    if (DLog.isDebug()) {
                        DLog.d("showOfferVideo  num: 1_hasOffer: false, will try video!!!");
                    }

                    AdManager.getInstance().showVideo(pId, true);
                }
            }
        }

        return;
    }

    /**
     * Parses strings such as "video:3,offerwall:7" or "offerwall:5" and returns 0 for video, 1 for
     * offerwall or -1 for neither. Labels are stripped and the rest is split on commas, and field
     * order follows where each label appears. An empty string, a string with neither label, or a
     * two-label string that does not split into exactly two fields returns 0.
     */
    private int chooseRewardType(String offerWeight) {
        int num = 0;    //默认起视频

        if (!TextUtils.isEmpty(offerWeight)) {
            int offerwallIndex = offerWeight.indexOf("offerwall:");
            int videoIndex = offerWeight.indexOf("video:");

            if (offerwallIndex >= 0 && videoIndex >= 0) {
                String weights = offerWeight.replace("offerwall:", "")
                        .replace("video:", "");
                String[] videoAndTpWeight = weights.split(",");

                if (videoAndTpWeight.length == 2) {    //两者同时有配置

                    int videoPlace = 0;
                    int tpPlace = 0;

                    try {
                        // For "offerwall:7,video:3" offerwallIndex is 0 and videoIndex is 12, so
                        // the first field (7) is the offerwall weight and the second (3) is the
                        // video weight.
                        if (offerwallIndex > videoIndex) {  //[video, offerwall]顺序
                            videoPlace = Integer.parseInt(videoAndTpWeight[0]);
                            tpPlace = Integer.parseInt(videoAndTpWeight[1]);
                        } else {
                            videoPlace = Integer.parseInt(videoAndTpWeight[1]);
                            tpPlace = Integer.parseInt(videoAndTpWeight[0]);
                        }
                    } catch (NumberFormatException e) {
                        // An unparsable weight in the two-label case picks the offerwall.
                        if (DLog.isDebug()) {
                            DLog.e(e);
                        }
                        num = 1;
                        return num;
                    }

                    int sum = tpPlace + videoPlace;

                    // The tests run in this order. "video:-1,offerwall:4" reaches the videoPlace
                    // test and gives 1, while "video:0,offerwall:-1" stops at the first test and
                    // gives -1.
                    if (tpPlace <= 0 && videoPlace <= 0) {     //两者都不大于0，取消播放
                        num = -1;
                    } else if (tpPlace == -1) {  //只播放视频
                        num = 0;
                    } else if (videoPlace == -1) { //只播放tp
                        num = 1;
                    } else {
                        // With video:3,offerwall:7 the sum is 10 and p runs 0..9; p 0..2 picks
                        // video (3 in 10) and 3..9 the offerwall (7 in 10). With an offerwall
                        // weight of 0, p stays below the video weight, so video always wins.
                        int p = new Random().nextInt(sum);

                        if (p >= videoPlace) {   //播放tp
                            num = 1;
                        } else {   //默认起播放视频
                            num = 0;
                        }
                    }
                }
            } else if (offerwallIndex >= 0 && videoIndex < 0) {    //只有offerwall
                // Only the first comma-separated field is parsed, so "offerwall:5,x" gives 1. An
                // unparsable weight also picks the offerwall, and a weight of zero or less gives
                // -1.
                String weights = offerWeight.replace("offerwall:", "");
                String[] videoAndTpWeight = weights.split(",");

                int tpPlace = 0;

                try {
                    tpPlace = Integer.parseInt(videoAndTpWeight[0]);
                } catch (NumberFormatException e) {
                    DLog.e(e);
                    num = 1;
                    return num;
                }

                if (tpPlace > 0) {    //播放tp
                    num = 1;
                } else {
                    num = -1;
                }

            } else if (offerwallIndex < 0 && videoIndex >= 0) {    //只有video

                // Same rule for video alone, except that an unparsable weight falls back to 0
                // (video).
                String weights = offerWeight.replace("video:", "");
                String[] videoAndTpWeight = weights.split(",");

                int videoPlace = 0;

                try {
                    videoPlace = Integer.parseInt(videoAndTpWeight[0]);
                } catch (NumberFormatException e) {
                    DLog.e(e);
                    num = 0;
                    return num;
                }

                if (videoPlace > 0) {
                    num = 0;
                } else {
                    num = -1;
                }
            }
        }

        return num;
    }

    /**
     * Reports whether type has a positive weight in the same string format. Asking for a type
     * whose label is absent gives false.
     */
    private boolean hasRewardType(String offerWeight, String type) {
        boolean rewardType = false;

        // Returns false for an empty string, a string with neither label, or a two-label string
        // that does not split into exactly two fields. Any weight that fails to parse returns
        // true, whichever type was asked for.
        if (!TextUtils.isEmpty(offerWeight)) {
            int offerwallIndex = offerWeight.indexOf("offerwall:");
            int videoIndex = offerWeight.indexOf("video:");

            if (offerwallIndex >= 0 && videoIndex >= 0) {
                String weights = offerWeight.replace("offerwall:", "")
                        .replace("video:", "");
                String[] videoAndTpWeight = weights.split(",");

                if (videoAndTpWeight.length == 2) {    //两者同时有配置

                    int videoPlace = 0;
                    int tpPlace = 0;

                    try {
                        if (offerwallIndex > videoIndex) {  //[video, offerwall]顺序
                            videoPlace = Integer.parseInt(videoAndTpWeight[0]);
                            tpPlace = Integer.parseInt(videoAndTpWeight[1]);
                        } else {
                            videoPlace = Integer.parseInt(videoAndTpWeight[1]);
                            tpPlace = Integer.parseInt(videoAndTpWeight[0]);
                        }
                    } catch (NumberFormatException e) {
                        if (DLog.isDebug()) {
                            DLog.e(e);
                        }
                        return true;
                    }

                    if ("video".equals(type)) {
                        if (videoPlace > 0) {
                            rewardType = true;
                        }
                    } else if ("offerwall".equals(type)) {
                        if (tpPlace > 0) {
                            rewardType = true;
                        }
                    }
                }
            } else if (offerwallIndex >= 0 && videoIndex < 0) {    //只有offerwall
                if ("offerwall".equals(type)) {
                    // Unlike chooseRewardType, this parses the whole remainder without splitting
                    // on commas, so "offerwall:5,x" fails to parse and returns true here.
                    String weights = offerWeight.replace("offerwall:", "");

                    int tpPlace = 0;

                    try {
                        tpPlace = Integer.parseInt(weights);
                    } catch (NumberFormatException e) {
                        DLog.e(e);
                        return true;
                    }

                    if (tpPlace > 0) {
                        rewardType = true;
                    }
                }

            } else if (offerwallIndex < 0 && videoIndex >= 0) {    //只有video
                if ("video".equals(type)) {
                    String weights = offerWeight.replace("video:", "");

                    int videoPlace = 0;

                    try {
                        videoPlace = Integer.parseInt(weights);
                    } catch (NumberFormatException e) {
                        DLog.e(e);
                        return true;
                    }

                    if (videoPlace > 0) {
                        rewardType = true;
                    }
                }

            }
        }

        return rewardType;
    }
}
