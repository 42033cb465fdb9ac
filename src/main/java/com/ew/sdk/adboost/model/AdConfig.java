package com.ew.sdk.adboost.model;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.adboost.utils.TaskUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The self-ad part of the app config that the SDK's server sent (cached under last_app_cfg):
 * {"cfg": {"launcher_style", "native_btn_color", "params": {name: value}, "styles": {name: style},
 * "push": {...}}}. Loading it also reloads the campaigns and tasks.
 */
public class AdConfig {

    private static AdConfig instance = new AdConfig();

    public int launcher_style;
    public String native_btn_color;
    public Map<String, String> params = new HashMap<>();
    public Map<String, ConditionStyle> styles = new HashMap<>();

    public static AdConfig getInstance() {
        return instance;
    }

    public static void initFromJson() {
        try {
            String json = AppStart.cache.getString(Constant.LAST_APP_CFG);
            if (!TextUtils.isEmpty(json)) {
                JSONObject cfg = new JSONObject(json).optJSONObject("cfg");
                if (cfg != null) {
                    AdConfig config = new AdConfig();
                    config.launcher_style = cfg.optInt("launcher_style");
                    config.native_btn_color = cfg.optString("native_btn_color");
                    JSONObject params = cfg.optJSONObject("params");
                    for (Iterator<String> it = params == null ? null : params.keys(); it != null && it.hasNext(); ) {
                        String key = it.next();
                        config.params.put(key, params.optString(key));
                    }
                    JSONObject styles = cfg.optJSONObject("styles");
                    for (Iterator<String> it = styles == null ? null : styles.keys(); it != null && it.hasNext(); ) {
                        String key = it.next();
                        config.styles.put(key, ConditionStyle.fromJson(styles.getJSONObject(key)));
                    }
                    instance = config;
                    Push.getInstance().loadPush(cfg.optString("push"));
                }
            }
        } catch (Exception e) {
            DLog.e("self config init error", e);
        }
        Campaign.initFromJson();
        TaskUtils.initTaskData();
    }

    public String getAppParams(String name) {
        return params.get(name);
    }

    public ConditionStyle getConditionStyleByName(String name) {
        return styles.get(name);
    }
}
