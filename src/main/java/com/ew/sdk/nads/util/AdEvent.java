package com.ew.sdk.nads.util;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.data.DataAgent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives the ad events that AdsListener reports ("init", "load", "fetched", "failed", "show",
 * "click", "close") and tracks each as "ngads_" + event with the network, type and page.
 */
public class AdEvent {

    public static void event(AdBase ad, String event) {
        // Null fields are left out, since ConcurrentHashMap throws on null values.
        ConcurrentHashMap<String, String> value = new ConcurrentHashMap<>();
        if (ad.name != null) value.put("adnet", ad.name);
        if (ad.type != null) value.put("adtype", ad.type);
        if (ad.page != null) value.put("page", ad.page);
        // For example, "show" is tracked as "ngads_show".
        DataAgent.trackEvent("ngads_" + event, value);
    }
}
