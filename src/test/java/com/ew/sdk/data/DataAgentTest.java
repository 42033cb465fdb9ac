/*
 * Tests the SDK's data agent. Events tracked through SDKAgent must reach the test server's logs as
 * JSON, onExit must send its event and store the use time, and the session and foreground
 * bookkeeping in AppInstallHelper and ForeBackgroundManager must behave as described. Some of this
 * work runs in the background, so the tests either poll with SdkTestServer.await or submit an
 * empty EventTask and wait on its future before reading the cache.
 */
package com.ew.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.data.statistics.EventTask;
import com.ew.sdk.data.utils.AppInstallHelper;
import com.ew.sdk.data.utils.CacheManager;
import com.ew.sdk.data.utils.ForeBackgroundManager;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.SdkTestServer;
import com.ew.sdk.server.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DataAgentTest {

    @Test
    public void trackedEventsReachTheLogServer() throws Exception {
        SdkServer server = SdkTestServer.start();
        try {
            DataAgent.initData(AppStart.mApp);
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            params.put("level", "3");
            // A non-ASCII value checks that the text reaches the server's JSON unchanged (see
            // 638).
            params.put("player", "Zoë");
            SDKAgent.trackEvent("level_win", params);

            // Polls until some log line mentions the event, since sending happens in the
            // background.
            assertTrue(SdkTestServer.await(() -> server.logs().stream().anyMatch(l -> l.contains("level_win"))));
            JSONObject event = new JSONObject(server.logs().stream().filter(l -> l.contains("level_win")).findFirst().get());
            // The logged event carries the app key and keeps the parameter as the string "3".
            assertTrue("puzzlegame".equals(event.getString("appkey")) && "3".equals(event.getJSONObject("params").getString("level")));
            assertEquals("Zoë", event.getJSONObject("params").getString("player"));
            // Initialising the agent also stores the install time, as a Long, under this key.
            assertTrue(SdkTestServer.await(() -> CacheManager.getCache("YiFans_AppInstallTime") instanceof Long));
        } finally {
            server.stop();
        }
    }

    /** SDKAgent.exit's part before BaseApplication.exitApp, whose System.exit ends the process. */
    @Test
    public void exitSendsItsEventAndSavesTheUseTimeBeforeTheAppExits() throws Exception {
        SdkServer server = SdkTestServer.start();
        try {
            DataAgent.initData(AppStart.mApp);
            // The use time is cleared first, so finding a Long at 655 shows that onExit wrote it.
            CacheManager.clearCache(AppInstallHelper.AppUsedTimeKey);
            DataAgent.onExit(AppStart.mApp);

            // Checked without waiting, so the exit event must already be in the logs when onExit
            // returns.
            assertTrue(server.logs().stream().anyMatch(l -> l.contains("app_exit")));
            assertTrue(CacheManager.getCache(AppInstallHelper.AppUsedTimeKey) instanceof Long);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aClearedSessionIsOverAndAPauseStartsANewOne() throws Exception {
        CacheManager.init(AppStart.mApp);
        AppInstallHelper.clearActiveTime();
        // Waits on an empty task before checking the session, after the active time has been
        // cleared.
        EventTask.submitTask(() -> { }).get();
        assertTrue(AppInstallHelper.checkSession());

        AppInstallHelper.setAppPauseTime();
        EventTask.submitTask(() -> { }).get();
        // After a pause time has been recorded, the session check must be false.
        assertFalse(AppInstallHelper.checkSession());
    }

    @Test
    public void foregroundTimeIsAddedToTheUseTime() throws Exception {
        CacheManager.init(AppStart.mApp);
        ForeBackgroundManager manager = ForeBackgroundManager.getInstance();
        manager.firstInit();
        // The count is saved so the test can check that one activity start and stop leaves it
        // unchanged.
        int before = manager.startedCount;
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(manager.isBackground());

        // Waits 1.2 s so the foreground stretch lasts past one second, matching the ≥ 1 check at
        // 686.
        Thread.sleep(1200);
        activity.pause().stop();
        assertEquals(before, manager.startedCount);
        EventTask.submitTask(() -> { }).get();
        assertTrue((Long) CacheManager.getCache(AppInstallHelper.AppUsedTimeKey) >= 1);
    }
}
