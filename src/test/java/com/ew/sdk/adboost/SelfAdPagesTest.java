/*
 * Drives the self-ad web pages: SelfAgent starts an AdActivity whose WebView loads a local HTML
 * file and exposes a WebModelView to scripts as ewBridge. Tests call the bridge as a page script
 * would, by page name, method and argument. They then check the JSON it returns and the intents it
 * starts. SelfAdsData.load supplies the campaign data before each test.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.adboost.modelview.WebModelView;
import com.ew.sdk.plugin.AppStart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.ew.sdk.adboost.SelfAdsData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SelfAdPagesTest {

    @Before
    public void setUp() throws Exception {
        SelfAdsData.load();
    }

    /** The started page and the bridge its script talks to. */
    private WebModelView openPage(Intent intent) {
        // Starts the activity with the intent the agent sent; idle then lets queued work run
        // before the view is inspected.
        Activity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        idle();
        // The WebView is the first child of the activity's content root.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must name an existing local file; on failure, the message shows the URL.
        assertTrue(url, new File(url.substring("file://".length())).isFile());
        return (WebModelView) shadowOf(web).getJavascriptInterface("ewBridge");
    }

    @Test
    public void moreGamesPageListsTheCampaignsAndOpensOne() throws Exception {
        assertTrue(SelfAgent.hasMore());
        SelfAgent.showMore();
        // showMore starts the page from the application context, so its intent is read from the
        // application's shadow.
        WebModelView page = openPage(shadowOf(AppStart.mApp).getNextStartedActivity());

        JSONArray apps = new JSONArray(page.call("more", "getMoreDatas", ""));
        assertEquals(2, apps.length());
        // Index 1 opens the second app in the list; only the part of the started URI before the
        // first & is compared, which leaves out any parameters added after the id.
        page.call("more", "gotoMarket", "1");
        assertEquals("market://details?id=" + apps.getJSONObject(1).getString("pkgname"),
                shadowOf(AppStart.mApp).getNextStartedActivity().getDataString().split("&")[0]);
        page.call("more", "exit", "");
        // The exit call finishes the page's activity.
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void offerWallListsTasksWithDetailAndFollowTabs() throws Exception {
        assertTrue(SelfAgent.hasOffer(0));
        SelfAgent.showOffer(0);
        WebModelView page = openPage(shadowOf(AppStart.mApp).getNextStartedActivity());

        assertEquals(2, new JSONArray(page.call("offer", "getOfferDatas", "")).length());
        assertEquals("coins", new JSONObject(page.call("offer", "getTaskDetailData", "")).getString("unit"));
        // gotoFollow switches the list to the follow tab, which holds one task.
        page.call("offer", "gotoFollow", "");
        JSONArray follow = new JSONArray(page.call("offer", "getOfferDatas", ""));
        assertEquals(1, follow.length());

        page.call("offer", "gotoTaskDetial", "0");
        // The detail page is started from the offer activity, so its intent is read from that
        // activity's shadow.
        Intent detailIntent = shadowOf(page.activity).getNextStartedActivity();
        WebModelView detail = openPage(detailIntent);
        assertEquals("Follow us", new JSONObject(detail.call("detail", "getTaskDetailData", "")).getString("title"));
        // Following from the detail page starts a view of the task's link from the application.
        detail.call("detail", "gotoFollow", "");
        assertEquals("https://community.example/puzzlegame", shadowOf(AppStart.mApp).getNextStartedActivity().getDataString());
        // a followed task is done, so the follow tab is empty now
        assertFalse(SelfAgent.hasFollowTask());
    }
}
