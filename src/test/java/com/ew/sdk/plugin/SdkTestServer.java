package com.ew.sdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ew.sdk.server.SdkServer;

import java.util.concurrent.Callable;

/**
 * Starts the SDK's server stand-in and points the SDK at it, as its server_domain setting does.
 */
public final class SdkTestServer {

    public static SdkServer start() throws Exception {
        SdkServer server = SdkServer.start(0);
        // Stored as the server domain setting. initialize then re-reads it so the SDK's requests
        // go to this server.
        AppStart.cache.putString(Constant.APP_SERVER_DOMAIN, server.domain());
        AppStart.getInstance().initialize();
        return server;
    }

    /** Runs the main looper until the condition holds or 10 s have passed. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds returns at once.
        // 200 rounds of 50 ms bound the wait.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last check, so the answer reflects the state after the final idle.
        return condition.call();
    }
}
