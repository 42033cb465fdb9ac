/*
 * Builds a parameter map for one event and queues it through DataAgent.trackEvent under self_ad or
 * self_push.
 */
package com.ew.sdk.adboost.utils;

import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.data.DataAgent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports self-ad events (show, click, close) and push events to the data agent.
 */
public class EventUtils {

    public static void event(String adType, String page, String action, SelfAdData data) {
        // ConcurrentHashMap rejects null values, so page, pkgname and res are added only when set,
        // and adType and action must not be null.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("ad_type", adType);
        map.put("action", action);
        if (page != null) {
            map.put("page", page);
        }
        if (data != null && data.pkgname != null) {
            map.put("pkgname", data.pkgname);
        }
        if (data != null && data.res != null) {
            map.put("res", data.res);
        }
        DataAgent.trackEvent("self_ad", map);
    }

    /** kind: 1 a notification shown, 2 a notification clicked. */
    public static void eventPush(int kind) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // Sent as a string, so kind 2 becomes "2".
        map.put("kind", String.valueOf(kind));
        DataAgent.trackEvent("self_push", map);
    }
}
