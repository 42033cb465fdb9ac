package app.ads.sdk.config;

import java.util.List;
import java.util.Map;

/**
 * An app's settings from the campaign SDK's setting request: which device identifiers may be sent
 * (1 yes) and, per click host, the url template rules.
 */
public final class AdConfig {

    /**
     * Only 1 allows sending. Any other value, including 0 in a new instance, does not.
     */
    public int imeiFlag;
    public int androidIdFlag;
    public int locationFlag;
    /**
     * Null in a new instance until rules are set.
     */
    public Map<String, UrlRule> urlRules;

    public int getImeiFlag() {
        return imeiFlag;
    }

    public int getAndroidIdFlag() {
        return androidIdFlag;
    }

    public int getLocationFlag() {
        return locationFlag;
    }

    public Map<String, UrlRule> getUrlRules() {
        return urlRules;
    }

    /**
     * The placeholders of a click url, each replaced by the screen width, height, click id or bid.
     */
    public static final class UrlRule {
        /**
         * Each list holds the placeholder strings to replace with that value. A list is null in a
         * new instance.
         */
        public List<String> widthPatterns;
        public List<String> heightPatterns;
        public List<String> clickIdPatterns;
        public List<String> bidPatterns;

        public List<String> getWidthPatterns() {
            return widthPatterns;
        }

        public List<String> getHeightPatterns() {
            return heightPatterns;
        }

        public List<String> getClickIdPatterns() {
            return clickIdPatterns;
        }

        public List<String> getBidPatterns() {
            return bidPatterns;
        }
    }
}
