/*
 * Keeps the app config in two places: the raw answer, with its ad, campaign and task parts under
 * their own keys, goes to the cache, and the control rules and timing values go to Constant.
 * initLocalAppData fills Constant from the cache alone, so values exist before any network answer.
 * updateData fetches a fresh config, saves it and refills Constant. loaded then marks the load
 * complete and runs BaseAgent.updateCallback through BaseAgent.HANDLER. A bad answer, or a failed
 * request, leaves the cached config in place.
 */
package com.ew.sdk.plugin;

import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.CacheUtils;
import com.common.utils.DLog;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the app config from the SDK's server, keeps it in the cache and fills Constant from it.
 * Config: {"cfg": {"params": {name: value}, "ctrl": [{"expression", "priority"}], "ad_delay",
 * "coppa_ctrl", "server_domain", "geo", "start_update_time", "onresume_update_time",
 * "push_update_time", ...}, "ads": ad config, "campaign": ..., "task": ...}.
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Created lazily; synchronized so two threads calling first cannot build two instances.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Reads back the user's choices and the last config from the cache.
     */
    public void initLocalAppData() {
        // AppStart.cache must be set before this runs, since every step below reads or writes it.
        CacheUtils cache = AppStart.cache;
        Constant.agreePolicy = cache.getBoolean(Constant.AGREE_POLICY);
        Constant.confirm_gdpr = cache.getBoolean(Constant.CONFIRM_GDPR);
        // A stored -1 leaves Constant.agreeChildren at its current value, which AgeDialog
        // subtracts from the current year to preselect a birth year.
        if (cache.getInt(Constant.AGREE_CHILDREN) != -1) {
            Constant.agreeChildren = cache.getInt(Constant.AGREE_CHILDREN);
        }
        Constant.iseu = cache.getInt(Constant.APP_IS_EU);
        if (!TextUtils.isEmpty(cache.getString(Constant.APP_GEO_CITY))) {
            Constant.cty = cache.getString(Constant.APP_GEO_CITY);
        }
        Constant.firstStartTime = cache.getLong(Constant.APP_FIRST_START_TIME);
        // Zero or less counts as not stored yet: the current time is written once, and later
        // starts read that same value back.
        if (Constant.firstStartTime <= 0) {
            Constant.firstStartTime = System.currentTimeMillis();
            cache.putLong(Constant.APP_FIRST_START_TIME, Constant.firstStartTime);
        }
        // Only the cfg part is applied here; a cached text that fails to parse is logged and
        // Constant keeps what it has.
        String config = cache.getString(Constant.LAST_APP_CFG);
        if (!TextUtils.isEmpty(config)) {
            try {
                fill(new JSONObject(config).optJSONObject("cfg"));
            } catch (Exception e) {
                DLog.e("local config error", e);
            }
        }
    }

    /**
     * Fetches the config; on an answer, or on a failure with a config in the cache, the SDK is
     * loaded and BaseAgent's update callback runs on the main thread.
     */
    public void updateData() {
        // The URL carries the domain, app key, version code and package name, so the answer can
        // differ per app version.
        String url = Constant.getUrlConfig(Constant.currentDomain, Constant.appkey,
                String.valueOf(AppUtils.getVersionCode(AppStart.mApp)), AppStart.mApp.getPackageName());
        HttpUtils.get(url, new Callback() {
            @Override
            public void onResponse(Response response) {
                // A body that is not JSON is logged and neither saved nor applied, but loaded
                // still runs below, so the start goes on either way.
                try {
                    String data = new String(response.responseContent, "UTF-8");
                    JSONObject config = new JSONObject(data);
                    save(config, data);
                    fill(config.optJSONObject("cfg"));
                } catch (Exception e) {
                    DLog.e("config error", e);
                }
                loaded();
            }

            @Override
            public void onFailure(Request request, IOException e) {
                DLog.e("config request failed", e);
                // Without a cached config loaded never runs, so isLoadComplete stays unchanged and
                // the update callback is not called.
                if (!TextUtils.isEmpty(AppStart.cache.getString(Constant.LAST_APP_CFG))) {
                    loaded();
                }
            }
        });
    }

    private void save(JSONObject config, String data) {
        CacheUtils cache = AppStart.cache;
        cache.putString(Constant.LAST_APP_CFG, data);
        cache.putString(Constant.LAST_APP_CAMPAIGN, config.optString("campaign"));
        cache.putString(Constant.LAST_APP_TASK, config.optString("task"));
        // The ad part is kept as text for AdConfigService.initData to parse on its own.
        cache.putString("LAST_AD_CONFIG_DATA", config.optString("ads"));
        JSONObject cfg = config.optJSONObject("cfg");
        if (cfg != null) {
            cache.putString("coppa_ctrl", cfg.optString("coppa_ctrl"));
            // Written only when present, so an answer without it keeps the domain stored before.
            if (cfg.has("server_domain")) {
                cache.putString(Constant.APP_SERVER_DOMAIN, cfg.optString("server_domain"));
            }
        }
        // Stored in seconds, not milliseconds.
        cache.putLong(Constant.APP_UPDATE_DATA_TIME, System.currentTimeMillis() / 1000);
    }

    private void fill(JSONObject cfg) {
        if (cfg == null) {
            return;
        }
        // A new list replaces Constant.ctrlDatas whole, so rules dropped from the config
        // disappear, and an absent ctrl array leaves the list empty.
        List<Condition> ctrls = new ArrayList<Condition>();
        JSONArray array = cfg.optJSONArray("ctrl");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Condition condition = new Condition();
            condition.expression = item.optString("expression");
            condition.priority = item.optInt("priority");
            ctrls.add(condition);
        }
        Constant.ctrlDatas = ctrls;
        // Each value falls back to the one Constant holds now, so a missing key keeps the earlier
        // or default value.
        Constant.ad_delay = cfg.optInt("ad_delay", Constant.ad_delay);
        Constant.startUpdateTime = cfg.optInt("start_update_time", Constant.startUpdateTime);
        Constant.onresumeUpdateTime = cfg.optInt("onresume_update_time", Constant.onresumeUpdateTime);
        Constant.pushUpdateTime = cfg.optInt("push_update_time", Constant.pushUpdateTime);
        // The geo text goes to the same Constant.loadGeoInfo that GeoUtils calls with URL_GEO when
        // its server map is empty.
        Constant.loadGeoInfo(cfg.optString("geo"));
    }

    private void loaded() {
        // Posted to BaseAgent.HANDLER so the flag and the callback change on that handler's thread
        // rather than the HTTP callback's.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Constant.isLoadComplete = true;
                if (BaseAgent.updateCallback != null) {
                    BaseAgent.updateCallback.onCall();
                }
            }
        });
    }
}
