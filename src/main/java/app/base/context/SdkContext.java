package app.base.context;

import android.content.Context;

import app.AppInfo;

/**
 * The campaign SDK's context: the application Context, the app id and key the SDK was started
 * with.
 */
public final class SdkContext {

    /**
     * Public and also returned by getInstance. Both give the same object.
     */
    public static final SdkContext instance = new SdkContext();

    public Context context;
    public String appId;
    public String appKey;

    public static SdkContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        // Null while no Context is set.
        return context == null ? null : context.getPackageName();
    }

    /**
     * Null until the SDK has an app id.
     */
    public AppInfo getAppInfo() {
        // A new AppInfo on every call, so later changes to appId or the context show up in the
        // next one.
        return appId == null ? null : new AppInfo(appId, appKey, getPackageName());
    }
}
