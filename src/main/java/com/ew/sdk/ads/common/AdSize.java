package com.ew.sdk.ads.common;

import android.content.res.Configuration;

import com.ew.sdk.plugin.AppStart;

/**
 * Screen density and the banner size that fits the screen width, set when the ad agent starts.
 */
public class AdSize {
    public enum AdBannerSize {ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728}

    public static float density;
    public static AdBannerSize adSize = AdBannerSize.ADSIZE_UNIT_320;

    /** Reads the density and picks the widest banner the screen holds (in dp). */
    public static void init(android.content.Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        // For example, 1080 px at density 3 is 360 dp and gets the 320 banner. 1536 px at density
        // 2 is 768 dp and gets the 728 banner.
        float widthDp = dm.widthPixels / dm.density;
        adSize = widthDp >= 728 ? AdBannerSize.ADSIZE_UNIT_728
                : widthDp >= 468 ? AdBannerSize.ADSIZE_UNIT_468 : AdBannerSize.ADSIZE_UNIT_320;
    }

    public static int getOrientation() {
        // Falls back to portrait while the application is not yet set.
        return AppStart.mApp != null ? AppStart.mApp.getResources().getConfiguration().orientation
                : Configuration.ORIENTATION_PORTRAIT;
    }
}
