package com.ew.sdk.nads.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.AdClick;
import com.ew.sdk.nads.model.AdDelay;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.plugin.AppStart;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The ad config: the "ads" part of the SDK's server config, which AppManager keeps in the cache
 * under LAST_AD_CONFIG_DATA. Its form:
 * <pre>
 * {"banner_style": 0, "retry": 30,
 *  "app_ids": {"vungleAppId": "..", "unityGameId": "..", "tapjoyAppKey": "..", "mobvistaAppId": "..",
 *              "mobvistaAppKey": "..", "inmboiAppCountId": "..", "adcolonyAppId": "..", "adcolonyZoneId": ".."},
 *  "offer": {"default": "video:1,offerwall:0", PAGE: ..},
 *  "delaytime": {"default": "2-5"}, "posweight": {"default": "1|3"}, "delaytype": {..},
 *  "click": {"inmobi_native": 3}, "close_init": ["facebook_banner"], "close_load": [AD_ID],
 *  "data": [{"name": "admob", "type": "interstitial", "adId": "..", "priority": 3, "max": 100}, ..]}
 * </pre>
 * "retry" is the cool-down in seconds before a unit that failed to load is tried again. Units of
 * a type are tried by priority, highest first.
 */
public class AdConfigService {

    private static final AdConfigService instance = new AdConfigService();

    public static int banner_style = 0;

    public SparseArray<ArrayList<AdsData>> allAdDatas = new SparseArray<>();
    /** Units by (name + placement).hashCode() and (name + placement + type).hashCode(). */
    public SparseArray<AdsData> adDatas_AdIds = new SparseArray<>();

    public String vungleAppId, unityGameId, tapjoyAppKey, mobvistaAppId, mobvistaAppKey,
            inmboiAppCountId, adcolonyAppId, adcolonyZoneId;

    /**
     * Defaults to 30 s until a config is parsed.
     */
    public long retryTime = 30 * 1000L;
    public int startpos;
    public boolean isBefore;
    public AdDelay adDelay = new AdDelay();
    public HashMap<String, String> offerMap = new HashMap<>();
    public HashSet<String> closeInit = new HashSet<>();
    public HashSet<String> closeLoad = new HashSet<>();

    public static AdConfigService getInstance() {
        return instance;
    }

    /** Loads the ad config that AppManager cached; false when there is none. */
    public boolean initData() {
        // No cache, or an empty entry, means there is no config.
        String data = AppStart.cache != null ? AppStart.cache.getString("LAST_AD_CONFIG_DATA") : null;
        if (TextUtils.isEmpty(data)) return false;
        try {
            parse(new JSONObject(data));
            return true;
        } catch (Exception e) {
            DLog.e("ad config error", e);
            return false;
        }
    }

    public void parse(JSONObject config) {
        banner_style = config.optInt("banner_style", 0);
        // "retry" is in seconds, so 30 becomes 30,000 ms. A missing value means 30 s.
        retryTime = config.optLong("retry", 30) * 1000L;
        JSONObject ids = config.optJSONObject("app_ids");
        // Without "app_ids", the previous ids stay.
        if (ids != null) {
            vungleAppId = ids.optString("vungleAppId");
            unityGameId = ids.optString("unityGameId");
            tapjoyAppKey = ids.optString("tapjoyAppKey");
            mobvistaAppId = ids.optString("mobvistaAppId");
            mobvistaAppKey = ids.optString("mobvistaAppKey");
            inmboiAppCountId = ids.optString("inmboiAppCountId");
            adcolonyAppId = ids.optString("adcolonyAppId");
            adcolonyZoneId = ids.optString("adcolonyZoneId");
        }
        // toMap gives an empty map for a missing key, so these maps are replaced and never null.
        offerMap = toMap(config.optJSONObject("offer"));
        adDelay.delaytimeMap = toMap(config.optJSONObject("delaytime"));
        adDelay.posweightMap = toMap(config.optJSONObject("posweight"));
        adDelay.delaytypeMap = toMap(config.optJSONObject("delaytype"));
        HashMap<String, String> click = toMap(config.optJSONObject("click"));
        // Click modes are only added or overwritten, so keys dropped from the config stay. A
        // non-numeric value throws, which stops parse here.
        for (String key : click.keySet()) {
            AdClick.getInstance().clickModes.put(key, Integer.valueOf(click.get(key)));
        }
        closeInit = toSet(config.optJSONArray("close_init"));
        closeLoad = toSet(config.optJSONArray("close_load"));

        // The units are built into new arrays and swapped in at the end. This lets unit() still
        // find the previous config's units while parsing.
        SparseArray<ArrayList<AdsData>> all = new SparseArray<>();
        SparseArray<AdsData> byId = new SparseArray<>();
        JSONArray data = config.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            AdsData ad = unit(item.optString("name"), item.optString("type"), item.optString("adId"));
            ad.current_priority = item.optInt("priority");
            // A missing "max" means no cap. The count of impressions already had is kept on reused
            // units.
            ad.current_impressions.max_impressions = item.optInt("max", Integer.MAX_VALUE);
            ArrayList<AdsData> list = all.get(ad.type.hashCode());
            if (list == null) {
                list = new ArrayList<>();
                all.put(ad.type.hashCode(), list);
            }
            list.add(ad);
            // The placement is the part after the first '_', e.g. "abc_123" gives "123". An id
            // without '_' is used whole, since -1 + 1 = 0.
            String placement = ad.adId.substring(ad.adId.indexOf('_') + 1);
            // Each unit is registered under two hash keys. A later unit with the same key replaces
            // the earlier one.
            byId.put((ad.name + placement).hashCode(), ad);
            byId.put((ad.name + placement + ad.type).hashCode(), ad);
        }
        for (int i = 0; i < all.size(); i++) {
            Collections.sort(all.valueAt(i), new Comparator<AdsData>() {
                @Override
                public int compare(AdsData a, AdsData b) {
                    // Highest priority first, e.g. 3, 1, 2 sorts to 3, 2, 1. Collections.sort is
                    // stable, so equal priorities keep the config order.
                    return b.current_priority - a.current_priority;
                }
            });
        }
        // Both arrays are swapped in together, only after the whole "data" list has been read.
        allAdDatas = all;
        adDatas_AdIds = byId;
    }

    /**
     * The unit that the config lists already (same network, type and id), with its state (the
     * adapters hold it), else a new one.
     */
    private AdsData unit(String name, String type, String adId) {
        // Reusing the unit keeps its load state and impression count across a new config. Priority
        // and max are overwritten by parse afterwards.
        ArrayList<AdsData> list = allAdDatas.get(type.hashCode());
        for (int i = 0; list != null && i < list.size(); i++) {
            AdsData ad = list.get(i);
            // A match needs the same type bucket, the same name and the same adId.
            if (ad.name.equals(name) && ad.adId.equals(adId)) return ad;
        }
        AdsData ad = new AdsData(name, type);
        ad.adId = adId;
        return ad;
    }

    /** The "video:N,offerwall:M" weights of a page, else the default ones. */
    public String loadOffer(String pId) {
        // A null page, or a page not in the config, falls back to "default". The result is null
        // when neither exists.
        String weight = pId != null ? offerMap.get(pId) : null;
        return weight != null ? weight : offerMap.get("default");
    }

    /**
     * A missing object gives an empty map. Values are read as strings, so 3 becomes "3".
     */
    private static HashMap<String, String> toMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    /**
     * A missing array gives an empty set, and duplicates collapse.
     */
    private static HashSet<String> toSet(JSONArray json) {
        HashSet<String> set = new HashSet<>();
        for (int i = 0; json != null && i < json.length(); i++) {
            set.add(json.optString(i));
        }
        return set;
    }
}
