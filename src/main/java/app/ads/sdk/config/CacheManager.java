package app.ads.sdk.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.sdk.setting.AppSetting;

/**
 * The settings received per app id; null for an app id with none yet.
 */
public final class CacheManager {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final CacheManager instance = new CacheManager();

    /**
     * Concurrent maps reject null keys, which is why the getters check appId first.
     */
    public final Map<String, AdConfig> adConfigs = new ConcurrentHashMap<>();
    public final Map<String, AppSetting> appSettings = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * Makes sure the instance exists before its settings are read.
     */
    public static void prepare() {
        // The call loads the class and so builds the instance.
        getInstance();
    }

    public static AdConfig getAdConfig(String appId) {
        return appId == null ? null : instance.adConfigs.get(appId);
    }

    public static AppSetting getAppSetting(String appId) {
        return appId == null ? null : instance.appSettings.get(appId);
    }
}
