package com.ew.sdk.ads.common;

import java.util.HashMap;

/**
 * Which views of a native ad take clicks, per network and ad type ("inmobi_native": 0..5) as the
 * ad config gives it; mode 4 when it gives none.
 */
public class AdClick {
    private static final AdClick instance = new AdClick();

    /**
     * Filled from the ad config. Keys are platform, an underscore, then ad type.
     */
    public final HashMap<String, Integer> clickModes = new HashMap<>();

    public static AdClick getInstance() {
        return instance;
    }

    public int clickCtrl(String platform, String adType) {
        // For example, "inmobi" with "native" reads the key "inmobi_native".
        Integer mode = clickModes.get(platform + "_" + adType);
        return mode != null ? mode : 4;
    }
}
