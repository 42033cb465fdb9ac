/*
 * Answers two questions per config key: how long to delay, from a "start-end" range or a single
 * number, and whether to place the ad before, from a "before|after" weight pair. Each lookup falls
 * back to the "default" entry when the key is absent. A countdown in AdConfigService overrides the
 * weights for the first calls.
 */
package com.ew.sdk.nads.model;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.LocalUtils;
import com.ew.sdk.nads.service.AdConfigService;

import java.util.HashMap;
import java.util.Random;

public class AdDelay {

    public HashMap<String, String> posweightMap;

    public HashMap<String, String> delaytimeMap;

    public HashMap<String, String> delaytypeMap;


    /**
     * "2-5" gives LocalUtils.getRandomNumber(5) % 4 + 2, so a random value of 7 yields 7 % 4 + 2 =
     * 5, and "3" gives 3. An absent key with no "default" entry, an empty value, more than one
     * dash, or an unparsable number all give 0.
     */
    public int getDelayTime(String ckey) {
        String delayTimeString;

        if (delaytimeMap == null || delaytimeMap.isEmpty()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdDelay_getDelayTime_delaytimeMap is empty!!! DelayTime = 0");
            }
            return 0;
        }

        if (delaytimeMap.containsKey(ckey)) {
            delayTimeString = delaytimeMap.get(ckey);
        } else {
            delayTimeString = delaytimeMap.get("default");
        }

        if (TextUtils.isEmpty(delayTimeString)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdDelay_getDelayTime_delayTime String is empty!!! DelayTime = 0");
            }
            return 0;
        }

        if (DLog.isDebug()) {
            DLog.e("NGAds_AdDelay_getDelayTime_delayTime: " + delayTimeString);
        }

        String[] range = delayTimeString.split("-");
        if (range.length == 2) {
            try {
                int start = Integer.parseInt(range[0]);
                int end = Integer.parseInt(range[1]);
                return LocalUtils.getRandomNumber(end) % (end - start + 1) + start;
            } catch (NumberFormatException e) {
                DLog.e(e);
            }
        } else if (range.length == 1) {
            try {
                return Integer.valueOf(range[0]);
            } catch (NumberFormatException e) {
                DLog.e(e);
            }
        }

        return 0;
    }

    /**
     * While AdConfigService.startpos is positive, each call decrements it and returns isBefore
     * without reading the weights; startpos 2 fixes the answer for the next two calls.
     */
    public boolean hasBefore(String ckey) {
        if (AdConfigService.getInstance().startpos > 0) {
            AdConfigService.getInstance().startpos -= 1;
            return AdConfigService.getInstance().isBefore;
        }

        String weight;

        if (posweightMap == null || posweightMap.isEmpty()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdDelay_hasBefore_posweightMap is empty!!! default before out");
            }
            return true;
        }

        if (posweightMap.containsKey(ckey)) {
            weight = posweightMap.get(ckey);
        } else {
            weight = posweightMap.get("default");
        }

        if (TextUtils.isEmpty(weight)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdDelay_hasBefore_weight String is empty!!! default before out");
            }
            return true;
        }

        if (DLog.isDebug()) {
            DLog.e("NGAds_AdDelay_hasBefore_weight: " + weight);
        }

        // The bar is escaped because split takes a regex. "1|3" draws p from 0 to 3 and returns
        // true only for p 0, one call in four on average.
        String[] range = weight.split("\\|");
        if (range.length == 2) {
            try {
                int beforeTimes = Integer.parseInt(range[0]);
                int afterTimes = Integer.parseInt(range[1]);
                int p = new Random().nextInt(beforeTimes + afterTimes);
                return p < beforeTimes;
            } catch (IllegalArgumentException e) {
                DLog.e(e);
            }
        } else {
            if (DLog.isDebug()) {
                DLog.e("NGAds_AdDelay_weight config is error!!! default before out" + weight);
            }
        }

        // Missing, empty, malformed or unparsable weights, and weights that sum to zero or less,
        // all default to before.
        return true;
    }
}
