/*
 * Checks MainActivity's answers to the game's numbered messages, sent with
 * UnityPlayer.sendMessageToApp. Each test inspects the reply captured by GameMessages, the next
 * activity the application was asked to start, the latest dialog, or the lines ShadowLog recorded
 * under a tag. start builds, focuses and idles a fresh activity, and stop destroys it. relaunch
 * swaps that activity for a FirstLaunch one when a test needs online params from the test server.
 */
package com.ixtafen.tj.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;
import com.ew.sdk.plugin.SdkTestServer;
import com.ew.unity.android.GameUtils;
import com.ixtafen.tj.brain.utils.AppConfigUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.gift.dialog.LauncherDialog;

import app.iap.verify.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final GameMessages toGame = new GameMessages();
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /** Starts the app again as on a first launch, its online params from the server stand-in. */
    private FirstLaunch relaunch(String param) throws Exception {
        // The activity from start is destroyed first so that only one MainActivity runs.
        // controller is replaced so @After destroys the relaunched one, and the caller must close
        // the returned launch to stop its server.
        stop();
        FirstLaunch launch = new FirstLaunch();
        controller = launch.controller;
        return launch.awaitParam(param);
    }

    private Intent started() {
        // Pops the next started intent, so each call moves on to the following one. It returns
        // null when nothing more was started, which the unknown-game case relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Only the message text is kept, so tests can compare log lines in order or by
        // containment.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void privacyConsentShowsAfterTheSplashUntilAccepted() {
        // After start, the latest dialog is the consent dialog. A back press, down and up, must
        // leave it showing, so only accept closes it.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(policy.isShowing());
        policy.findViewById(com.ixtafen.common.R.id.ewc_pp_accept).performClick();
        idle();
        assertFalse(policy.isShowing());
        // Accepting stores two flags: that the policy was shown and that it was accepted.
        assertTrue(AppConfigUtil.IS_SHOW_POLICY.value());
        assertTrue(AppConfigUtil.POLICY_RESULT.value());
    }

    @Test
    public void splashWaitsForTheGameAndClosesAfterTenSeconds() {
        stop();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The flag is cleared after setup but before focus, because the splash appears on focus
        // and must see the game as still loading.
        GameUtils.isGameReady = false; // the game is still loading
        controller.windowFocusChanged(true);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof LauncherDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // its animation has ended
        assertTrue(splash.isShowing());
        // The splash survives the first five seconds while the game is not ready and closes on its
        // own by ten seconds in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(splash.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the privacy consent follows
    }

    @Test
    public void priceListGoesBackToTheGame() throws Exception {
        UnityPlayer.sendMessageToApp(7, 0, null);
        idle();
        // The reply lists each catalogue product as id and price in catalogue order, joined by
        // commas; for example, 990000 micros becomes $0.99 in the billing client's details.
        assertEquals("inapp_1:$0.99,inapp_2:$2.99,inapp_3:$4.99,noads:$1.99,inapp_sale:$1.99", toGame.content(7));
    }

    @Test
    public void unpaidPurchaseGrantsNothingAndPaidNoAdsRemovesAds() throws Exception {
        UnityPlayer.sendMessageToApp(2, 0, "noads");
        idle();
        // Without pay() the billing client answers the purchase as unpaid, so message 2 gets no
        // reply and ads stay.
        assertEquals(null, toGame.content(2));
        assertFalse(AppConfigUtil.isRemoveAd());

        // pay() lets only the next noads purchase through. The reply then carries the product id
        // and the remove-ads flag is set.
        PurchaseManager.instance.billingClient.pay("noads");
        UnityPlayer.sendMessageToApp(2, 0, "noads");
        idle();
        assertEquals("noads", toGame.content(2));
        assertTrue(AppConfigUtil.isRemoveAd());
    }

    @Test
    public void termsAndPrivacyPagesShowTheirPageAndCloseFromTheBackButton() {
        // Messages 8 and 9 each start their page activity, which loads its HTML file from the
        // policy_html folder of the app's assets.
        showsPage(8, TermActivity.class, "termsofservice.html", R.string.setting_item_terms);
        showsPage(9, PrivacyPolicyActivity.class, "privacypolicy.html", R.string.setting_item_private);
    }

    private void showsPage(int what, Class<? extends Activity> page, String file, int title) {
        UnityPlayer.sendMessageToApp(what, 0, null);
        assertEquals(page.getName(), started().getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the page is built here
        // to check its content.
        Activity shown = Robolectric.buildActivity(page).setup().get();
        assertEquals("file:///android_asset/policy_html/" + file, shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(shown.getString(title), ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        shown.findViewById(R.id.ivBack).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void consentFooterLinksOpenThePrivacyAndTermsPagesUntilBack() {
        // The consent footer holds two clickable spans, privacy first and then terms.
        TextView footer = ShadowDialog.getLatestDialog().findViewById(com.ixtafen.common.R.id.ewc_pp_footer);
        Spanned text = (Spanned) footer.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        opensPage(footer, links[0], PrivacyPolicyActivity.class);
        opensPage(footer, links[1], TermActivity.class);
    }

    /** A touch on the link clicks it; the page its intent resolves to opens and goes on back. */
    private void opensPage(TextView footer, ClickableSpan link, Class<? extends Activity> page) {
        link.onClick(footer);
        Intent intent = started();
        // The intent is resolved as the system would resolve it, so an implicit intent must also
        // match the page's manifest entry.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(page.getName(), target.activityInfo.name);
        Activity shown = Robolectric.buildActivity(page, intent).setup().get();
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void rateFeedbackLinkAndShareOpenTheirPages() {
        UnityPlayer.sendMessageToApp(5, 0, null);
        assertEquals("market://details?id=com.minigames.brainout", started().getDataString());
        UnityPlayer.sendMessageToApp(6, 0, null);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The feedback text is built from the app name and version, two device fields (both
        // robolectric under the test runner) and the SDK level.
        assertEquals("(App name:Puzzle Game 1.0),Hardware: robolectricrobolectric,System version:15",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        UnityPlayer.sendMessageToApp(25, 0, "https://example.com/news");
        assertEquals("https://example.com/news", started().getDataString());
        UnityPlayer.sendMessageToApp(26, 0, null);
        // Message 26 starts a wrapping intent whose EXTRA_INTENT is the ACTION_SEND share.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    @Test
    public void gamesFromTheOnlineParamsOpenTheirStorePagesAndGoBackAsLists() throws Exception {
        // The findout param names the games. Message 11 opens a named game's store page, and a
        // name the param lacks starts nothing.
        try (FirstLaunch launch = relaunch("findout")) {
            UnityPlayer.sendMessageToApp(11, 0, "Word Puzzle");
            assertEquals("https://play.google.com/store/apps/details?id=com.example.wordpuzzle", started().getDataString());
            UnityPlayer.sendMessageToApp(11, 0, "Find Out");
            assertEquals("https://play.google.com/store/apps/details?id=com.example.findout", started().getDataString());
            UnityPlayer.sendMessageToApp(11, 0, "Unknown");
            assertEquals(null, started());
            UnityPlayer.sendMessageToApp(13, 0, null);
            // Message 13 is answered with name:number pairs and message 16 with a single game
            // name, both taken from the online params.
            assertEquals("Logic Quiz:12,Word Puzzle:30", toGame.content(13));
            assertEquals("Find Out", toGame.content(16));
        }
    }

    @Test
    public void levelEventsReachTheAnalytics() {
        // Messages 12, 15, 23 and 24 each log one level_end event under its own key with the value
        // sent.
        UnityPlayer.sendMessageToApp(12, 0, "7");
        UnityPlayer.sendMessageToApp(15, 0, "8");
        UnityPlayer.sendMessageToApp(23, 0, "1");
        UnityPlayer.sendMessageToApp(24, 0, "2");
        assertEquals(List.of("logEvent level_end {level_name=7;}", "logEvent level_end {level_num=8;}",
                "logEvent level_end {xmas_level_pass=1;}", "logEvent level_end {xmas_level_status=2;}"), logged("Firebase"));
        // This tag is checked by containment because it gets only the first two events and may log
        // other lines.
        assertTrue(logged("Umeng").containsAll(List.of("onEvent level_end {level=7}", "onEvent level_end {level_num=8}")));
    }

    @Test
    public void christmasEventGoesToTheGameUnlessItsCountryIsIgnored() throws Exception {
        // Locale.setDefault is JVM-wide, so the original locale is restored in finally before
        // later tests run.
        Locale locale = Locale.getDefault();
        try (FirstLaunch launch = relaunch("xmas_level_msg")) {
            // A China default locale gets no reply to message 17, while the US locale gets the
            // event built from the xmas_level_msg param.
            Locale.setDefault(Locale.CHINA);
            UnityPlayer.sendMessageToApp(17, 0, null);
            assertEquals(null, toGame.content(17));
            Locale.setDefault(Locale.US);
            UnityPlayer.sendMessageToApp(17, 0, null);
            JSONObject event = new JSONObject(toGame.content(17));
            assertEquals("xmas", event.getString("key"));
            assertEquals(10, event.getInt("lvLimit"));
            // 604800 seconds is seven days (7 × 86400).
            assertEquals(604800, event.getInt("xmasSecs"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void sdkStartStartsAppLovinAndSmaatoWithTheManifestKeys() throws Exception {
        // Awaiting native_switch means SDK start-up has run, and by then both ad SDKs' init lines
        // have been logged.
        try (FirstLaunch launch = relaunch("native_switch")) {
            assertTrue(logged("AppLovin").contains("initializeSdk"));
            assertTrue(logged("Smaato").contains("init publisherId=puzzlegame-smaato"));
        }
    }

    /** The id that the app's start keeps (gp_ad_id) and the one purchase verification gets, from Play services. */
    @Test
    public void advertisingIdComesFromPlayServicesToTheCacheAndPurchaseVerification() throws Exception {
        // Polled because the id arrives from the bound service on another thread. The cached value
        // must be non-empty and equal to the id purchase verification holds.
        assertTrue(SdkTestServer.await(() -> !AppStart.cache.getString(Constant.APP_GP_AD_ID).isEmpty()
                && AppStart.cache.getString(Constant.APP_GP_AD_ID).equals(app.iap.verify.device.DeviceInfo.googleAdId)));
    }

    @Test
    public void pauseAndResumeReachUmengAndAdjust() {
        // A single pause and resume cycle must be logged under both analytics tags.
        controller.pause().resume();
        assertTrue(logged("Umeng").containsAll(List.of("onPause MainActivity", "onResume MainActivity")));
        assertTrue(logged("Adjust").containsAll(List.of("onPause", "onResume")));
    }

    @Test
    public void volumeUpTellsTheGame() throws Exception {
        // Volume up reaches the game as message 21 with content ++.
        controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("++", toGame.content(21));
    }
}
