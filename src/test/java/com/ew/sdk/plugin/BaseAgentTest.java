/*
 * Runs BaseAgent against a local SdkServer and covers three areas: start-up that fetches geo and
 * configuration data, the privacy-policy dialog with the GDPR choice, and the stored age. setUp
 * resets the static flags and listeners that BaseAgent and Constant hold. It then starts the
 * server, which also writes its domain into AppStart.cache and re-runs initialize, and builds a
 * resumed Activity; tearDown stops the server. Choices are stored in AppStart.cache, and
 * AppManager.initLocalAppData plays the next start that reads them back.
 */
package com.ew.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.R;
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
public class BaseAgentTest {

    private SdkServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // These are statics, so they are reset here to give each test the same starting state.
        BaseAgent.initialized = false;
        BaseAgent.gdprListener.clear();
        Constant.isLoadComplete = false;
        Constant.confirm_gdpr = false;
        Constant.showPolicy = true;
        // The server starts before the activity, so the domain is already set when BaseAgent makes
        // its requests.
        server = SdkTestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startFetchesGeoAndConfigThenCallsBack() throws Exception {
        BaseAgent.onCreate(activity, new InfoUpdateCallback() {
            @Override
            public void onCall() {
                calls.add("loaded");
            }
        });

        // onCreate returns before the data arrives, so the test waits for the callback instead of
        // asserting straight away.
        assertTrue(SdkTestServer.await(() -> !calls.isEmpty()));
        assertTrue(Constant.isLoadComplete);
        // The server answers with country de, which counts as EU (isEu gives 1), plus two control
        // rules and a configuration containing native_switch.
        assertEquals("de", Constant.cty);
        assertEquals(1, BaseAgent.isEu());
        assertEquals("de", BaseAgent.getAreaCode());
        assertEquals(2, Constant.ctrlDatas.size());
        assertTrue(AppStart.cache.getString(Constant.LAST_APP_CFG).contains("native_switch"));
        assertEquals("0", AppStart.cache.getString("coppa_ctrl"));
        // In the EU the policy shows while the user has not chosen
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
    }

    @Test
    public void policyChoiceIsStoredToldAndReadBackOnTheNextStart() {
        // showPolicy gets its activity through this static, because this test never calls
        // onCreate.
        BaseAgent.currentActivity = activity;
        BaseAgent.setGDPRListener(new GDPRListener() {
            @Override
            public void agree() {
                calls.add("agree");
            }

            @Override
            public void disagree() {
                calls.add("disagree");
            }
        });

        chooseInPolicyDialog(R.id.ew_agree);
        // The in-memory flags are cleared before initLocalAppData, which proves that agree and
        // confirm come back from storage and not from what the click just set.
        Constant.agreePolicy = false;
        Constant.confirm_gdpr = false;
        AppManager.getInstance().initLocalAppData();
        assertTrue(Constant.agreePolicy && Constant.confirm_gdpr);

        chooseInPolicyDialog(R.id.ew_disagree);
        // No reset is needed here: the previous read left agreePolicy true, so false can only come
        // from the stored disagree.
        AppManager.getInstance().initLocalAppData();
        assertFalse(Constant.agreePolicy);
        // Each click reaches the listener once, in click order.
        assertEquals(List.of("agree", "disagree"), calls);
    }

    @Test
    public void ageIsReadBackOnTheNextStart() {
        BaseAgent.setAge(16);
        // A different in-memory value is set first, so 16 can only come from what setAge stored.
        Constant.agreeChildren = 20;
        AppManager.getInstance().initLocalAppData();
        assertEquals(16, Constant.agreeChildren);
    }

    /**
     * Shows the policy dialog, drains the main looper so it is up, clicks one of its buttons by id
     * and expects that click to close it.
     */
    private void chooseInPolicyDialog(int button) {
        BaseAgent.showPolicy();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }
}
