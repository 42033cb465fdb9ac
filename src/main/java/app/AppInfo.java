/*
 * Holds the app id, key and package name and turns them into a JSON object string for the SDK's
 * setting requests.
 */
package app;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app as the SDK's setting requests describe it.
 */
public final class AppInfo {

    public final String appId;
    public final String appKey;
    public final String packageName;

    public AppInfo(String appId, String appKey, String packageName) {
        this.appId = appId;
        this.appKey = appKey;
        this.packageName = packageName;
    }

    /**
     * The keys are app_id, app_key and package_name; a null field leaves its key out of the
     * object.
     */
    public static String serialize(AppInfo info) throws JSONException {
        return new JSONObject().put("app_id", info.appId).put("app_key", info.appKey)
                .put("package_name", info.packageName).toString();
    }
}
