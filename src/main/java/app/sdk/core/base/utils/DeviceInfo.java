package app.sdk.core.base.utils;

import android.content.Context;

/**
 * The device and app details that the campaign SDK sends with its requests.
 */
public final class DeviceInfo {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int targetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
