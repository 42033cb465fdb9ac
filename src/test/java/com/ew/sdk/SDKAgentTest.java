/*
 * Tests start-up and lifecycle handling of SDKAgent against a local SdkTestServer. setUp clears
 * the static initialized flags of BaseAgent and SDKAgent and the load flag in Constant, so no test
 * starts from state left by another. It then starts the server and a plain activity, and tearDown
 * stops the server. The tests cover init callbacks and online params, forwarding of lifecycle
 * calls to BaseAgent, the child-directed flag, and the age dialog that a cached config asks for.
 */
package com.ew.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.Constant;
import com.ew.sdk.plugin.SdkTestServer;
import com.ew.sdk.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SDKAgentTest {

    private SdkServer server;
    private Activity activity;
    /**
     * Records the init callbacks in the order they arrive.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BaseAgent.initialized = false;
        SDKAgent.initialized = false;
        Constant.isLoadComplete = false;
        server = SdkTestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startUpEndsWhenTheConfigArrivesAndAnswersItsOnlineParams() throws Exception {
        SDKAgent.setInitCallback(new InitCallback() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onEnd() {
                calls.add("end");
            }
        });
        SDKAgent.autoShowPolicy(false);
        SDKAgent.onCreate(activity);
        SDKAgent.onLoadAds(activity);
        // Start-up is asynchronous, so the agent is not ready directly after onLoadAds.
        assertFalse(SDKAgent.isReady());

        assertTrue(SdkTestServer.await(SDKAgent::isInitialized));
        // onStart must come before onEnd, and each must come exactly once.
        assertEquals(List.of("start", "end"), calls);
        // These values come from the config that SdkTestServer serves.
        assertEquals("1", SDKAgent.getOnlineParam("native_switch"));
        assertFalse(SDKAgent.getCheckCtrl());
        assertEquals("de", SDKAgent.getGeo());
    }

    @Test
    public void lifecycleReachesTheAgentsAndChildChoiceIsReadBack() throws Exception {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAgent.onResume(other);
        // onResume records the given activity as BaseAgent's current activity.
        assertSame(other, BaseAgent.currentActivity);
        SDKAgent.setGDPRListener(new GDPRListener() {
            @Override
            public void agree() {
            }

            @Override
            public void disagree() {
            }
        });
        SDKAgent.onPause(other);
        SDKAgent.onDestroy(other);
        // Destroying the activity leaves no registered GDPR listener.
        assertTrue(BaseAgent.gdprListener.isEmpty());

        SDKAgent.isChildDirected(true);
        // Cleared by hand, so the assertion shows that onLoadAds copies the choice made through
        // isChildDirected into the ads constant.
        com.ew.sdk.ads.common.Constant.childDirected = false;
        SDKAgent.onLoadAds(activity);
        assertTrue(com.ew.sdk.ads.common.Constant.childDirected);
        assertTrue(SdkTestServer.await(SDKAgent::isInitialized)); // its start-up ends within this test
    }

    @Test
    public void agePolicyAskedByTheConfigRecordsTheAgeThenStarts() throws Exception {
        SDKAgent.autoShowPolicy(false);
        // A cached empty config together with coppa_ctrl set to 1 makes onLoadAds ask for the age
        // before starting.
        AppStart.cache.putString("LAST_AD_CONFIG_DATA", "{}");
        AppStart.cache.putString("coppa_ctrl", "1");
        SDKAgent.onLoadAds(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Start-up waits while the dialog is open.
        assertFalse(BaseAgent.initialized);

        NumberPicker year = dialog.findViewById(R.id.ew_numberPickerView);
        // Picks the year twelve below the picker's maximum, which is recorded below as age 12.
        year.setValue(year.getMaxValue() - 12);
        dialog.findViewById(R.id.ew_confim).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(12, AppStart.cache.getInt(Constant.AGREE_CHILDREN));
        // After confirmation the activity is current again, and start-up runs to completion.
        assertSame(activity, BaseAgent.currentActivity);
        assertTrue(SdkTestServer.await(SDKAgent::isInitialized));
    }
}
