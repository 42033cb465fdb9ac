package app.preload;

/**
 * Holds a single lazily created instance through ConfigHolder.
 */
public class ConfigManager {


    public static final class ConfigHolder {
        public static ConfigManager instance = new ConfigManager();
    }

}
