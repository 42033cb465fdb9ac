// Stand-in for the InMobi SDK: starting the service; its ads fail to load until it is started.
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class InMobiSdk {
    private static boolean initialized;
    static LogLevel logLevel;

    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void init(Context context, String accountId, JSONObject consent) {
        initialized = !TextUtils.isEmpty(accountId);
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }
}
