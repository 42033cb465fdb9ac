package com.ew.sdk.nads.util;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.data.DataAgent;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdsData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives the ad events that AdsListener reports ("init", "load", "fetched", "failed", "show",
 * "click", "close"): keeps the unit's load times and impressions and the manager's failed units
 * up to date, and tracks the event as "ngads_" + event with the network, type and page.
 */
public class AdEvent {

    public static void event(AdBase ad, String event) {
        long now = System.currentTimeMillis();
        if ("fetched".equals(event)) {
            ad.adLoadedTime = now;
            AdManager.getInstance().onAdLoaded(ad);
        } else if ("failed".equals(event)) {
            ad.lastLoadFailedTime = now;
            AdManager.getInstance().onAdFailed(ad);
        } else if ("show".equals(event) && ad instanceof AdsData) {
            ((AdsData) ad).current_impressions.had_impressions++;
        } else if ("close".equals(event)) {
            AdManager.getInstance().onAdClosed(ad);
        }
        ConcurrentHashMap<String, String> value = new ConcurrentHashMap<>();
        if (ad.name != null) value.put("adnet", ad.name);
        if (ad.type != null) value.put("adtype", ad.type);
        if (ad.page != null) value.put("page", ad.page);
        DataAgent.trackEvent("ngads_" + event, value);
    }
}
