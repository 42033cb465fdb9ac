/*
 * Starts MainActivity as on a first launch, for tests that need the SDK's online params. The
 * constructor starts the test server and resets the static initialized flags of the SDK and its ad
 * networks. It then marks the launch as first and builds the activity, so the activity's start-up
 * runs SDK initialization again. awaitParam blocks until the named param has arrived, and close
 * stops the server. Use it in try-with-resources so the server stops even when an assertion fails.
 */
package com.ixtafen.tj.brain;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.ad.admob.AdMobSDK;
import com.ew.sdk.nads.ad.smaato.SmaatoSDK;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.SdkTestServer;
import com.ew.sdk.server.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.ads.queue.AdSdk;

/** MainActivity started as on the app's first launch, its SDK start-up answered by the server stand-in. */
final class FirstLaunch implements AutoCloseable {
    final SdkServer server;
    final ActivityController<MainActivity> controller;

    FirstLaunch() throws Exception {
        server = SdkTestServer.start();
        NGAdsAgent.exitGame(AppStart.mApp);
        AdMobSDK.initialized = false;
        SmaatoSDK.isInitSmatto = false;
        SDKAgent.setInitialized(false);
        BaseAgent.initialized = false;
        AdSdk.setFirstLaunch(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Waits for the SDK's start-up and the online param it brings. */
    FirstLaunch awaitParam(String key) throws Exception {
        if (!SdkTestServer.await(() -> SDKAgent.isInitialized() && SDKAgent.getOnlineParam(key) != null)) {
            throw new AssertionError("no online param " + key);
        }
        return this;
    }

    @Override
    public void close() {
        server.stop();
    }
}
