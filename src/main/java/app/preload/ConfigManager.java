package app.preload;

import app.reward.clock.CacheClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds a single lazily created instance through ConfigHolder. It keeps the user's authorities
 * (1 allowed, 0 refused); "authority_all_info" stands for every key that has no value of its own,
 * and an unset key is allowed.
 */
public class ConfigManager {

    public final Map<String, Integer> authorities = new ConcurrentHashMap<>();
    public final CacheClock cacheClock = new CacheClock();

    public static final class ConfigHolder {
        public static ConfigManager instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return ConfigHolder.instance;
    }

    /**
     * Makes sure the instance exists before its settings are read.
     */
    public static void prepare() {
        getInstance();
    }

    public static CacheClock getCacheClock() {
        return getInstance().cacheClock;
    }

    public static void setAuthority(String key, int value) {
        getInstance().authorities.put(key, value);
    }

    public static boolean hasAuthority(String key) {
        Map<String, Integer> values = getInstance().authorities;
        Integer value = values.containsKey(key) ? values.get(key) : values.get("authority_all_info");
        return value == null || value == 1;
    }
}
