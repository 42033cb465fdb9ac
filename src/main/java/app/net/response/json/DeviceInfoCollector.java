package app.net.response.json;

import app.net.request.RequestBody;
import app.preload.ConfigManager;

/**
 * Takes the device identifiers out of a request's parameters unless the user allowed the SDK to
 * collect them.
 */
public final class DeviceInfoCollector {

    public static final String[] DEVICE_KEYS = {"gaid", "imei", "mac", "android_id", "dvi"};

    public static void removeCollectedKeys(RequestBody body) {
        // Without the "authority_device_id" authority, all five keys are removed. With it, the
        // body is left as it is.
        if (!ConfigManager.hasAuthority("authority_device_id")) {
            for (String key : DEVICE_KEYS) {
                body.remove(key);
            }
        }
    }
}
