/*
 * Runs the SDK's full start against the local test server rather than cached data. Static init
 * flags and cached campaigns are cleared, the server is started, and then SDKAgent.onCreate and
 * onLoadAds are called on a fresh activity. The test waits until the SDK reports that it is
 * initialized, checks that the self ads fetched from the server back the native data, icon, more,
 * offer and gift-task queries, and checks that showMore starts a page.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Intent;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.Constant;
import com.ew.sdk.plugin.SdkTestServer;
import com.ew.sdk.server.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SelfAdsStartTest {

    /**
     * Kept in a field so tearDown can stop the server even when an assertion fails.
     */
    private SdkServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void selfAdsArriveFromTheServerOnTheStartCommand() throws Exception {
        // These flags and the campaign list are static, so they are cleared to make onCreate and
        // the loads run their setup from scratch in this test.
        BaseAgent.initialized = false;
        SDKAgent.initialized = false;
        Constant.isLoadComplete = false;
        DataAdapter.campaigns.clear();
        server = SdkTestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SDKAgent.autoShowPolicy(false);
        SDKAgent.onCreate(activity);
        SDKAgent.onLoadAds(activity);
        // Polls isInitialized; the assertion fails if the SDK is still not initialized when the
        // wait ends.
        assertTrue(SdkTestServer.await(SDKAgent::isInitialized));

        NativeAdData data = SDKAgent.getNativeAdData("main");
        assertTrue(data.title, data.title.equals("Logic Quiz") || data.title.equals("Word Puzzle"));
        assertTrue(SDKAgent.hasIcon() && SDKAgent.hasMore() && SDKAgent.hasOffer() && SDKAgent.hasTask("gift"));
        SDKAgent.showMore();
        Intent more = shadowOf(AppStart.mApp).getNextStartedActivity();
        // The more page must be requested with view_type 4.
        assertEquals(4, more.getIntExtra("view_type", 0));
    }
}
