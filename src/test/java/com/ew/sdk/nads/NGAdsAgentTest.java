/*
 * Runs the SDK's ad flows end to end under Robolectric, checking each flow by the ordered list of
 * listener events it logs. Each test writes an ad config with chosen units into the cache, starts
 * the ads, and drives SDKAgent's has, show and hide calls. The main looper runs posted work only
 * when a test idles it, and timed cases use idleFor to move the clock forward. State lives in
 * statics on AppStart, BaseAgent, AdMobSDK, AdManager and AdConfigService. Because of that, start
 * resets them before loading and tearDown destroys and exits after every test.
 */
package com.ew.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.SelfAdsData;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.admob.AdMobSDK;
import com.ew.sdk.nads.ad.admob.AdNative;
import com.ew.sdk.nads.ad.admob.AdRequestHelper;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.SdkTestServer;
import com.ew.sdk.server.SdkServer;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ad jobs of SDKAgent with AdMob units in the ad config, started as the SDK's start does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NGAdsAgentTest {

    /**
     * Ordered log of entries such as "show admob", filled by the listener that record installs;
     * tests compare it with whole expected lists, so the order of events matters.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by start or by the test itself, and handed to onDestroy and exitGame in tearDown.
     */
    private Activity activity;

    /** Starts the ads as SDKAgent's start does, with the units in the cached ad config. */
    private void start(String... units) {
        // exitGame runs first so whatever the previous test left running is ended before the new
        // config is read.
        NGAdsAgent.exitGame(AppStart.mApp);
        // retry 30 is the cool-down in seconds that failedUnitIsTriedAgainOnlyAfterTheCoolDown
        // relies on (30_000 ms); the units are comma-joined into the data array, so two units give
        // "data": [{...},{...}].
        AppStart.cache.putString("LAST_AD_CONFIG_DATA", "{\"retry\": 30, \"app_ids\": {\"tapjoyAppKey\": \"test\"}, \"data\": [" + String.join(",", units) + "]}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAgent.currentActivity = activity;
        // The listener must be in place before onCreate, because events from the first loads are
        // expected; failingUnitFallsBackToTheNext checks for "failed admob" straight after start.
        record();
        // Cleared so that AdMob is set up again by this test's onCreate instead of being treated
        // as already initialized.
        AdMobSDK.initialized = false;
        NGAdsAgent.onCreate(activity);
        // Each idle runs the work the step before it posted, so onCreate's work is done before
        // initData reads the cached config.
        idle();
        NGAdsAgent.initData(AppStart.mApp);
        idle();
    }

    /** Records the ad events that reach the shared listener. */
    private void record() {
        // Replaces the listener on the AdManager singleton; each override calls super first, so
        // the default handling still runs, then logs "<kind> <unit name>".
        AdManager.getInstance().adsListener = new AdsListener() {
            @Override
            public void onAdShow(AdBase ad) {
                super.onAdShow(ad);
                events.add("show " + ad.name);
            }

            @Override
            public void onAdClosed(AdBase ad) {
                super.onAdClosed(ad);
                events.add("close " + ad.name);
            }

            @Override
            public void onAdClicked(AdBase ad) {
                super.onAdClicked(ad);
                events.add("click " + ad.name);
            }

            @Override
            public void onRewarded(AdBase ad) {
                super.onRewarded(ad);
                events.add("reward " + ad.name);
            }

            @Override
            public void onAdError(AdBase ad, String error, Exception ex) {
                super.onAdError(ad, error, ex);
                events.add("failed " + ad.name);
            }
        };
    }

    /**
     * Builds one data entry. For example, unit("admob", "interstitial", "test/interstitial", 1,
     * 100) gives {"name": "admob", "type": "interstitial", "adId": "test/interstitial",
     * "priority": 1, "max": 100}. Tests use an empty adId to make the load fail, and a max of 1 to
     * allow a single impression.
     */
    private static String unit(String name, String type, String adId, int priority, int max) {
        return "{\"name\": \"" + name + "\", \"type\": \"" + type + "\", \"adId\": \"" + adId
                + "\", \"priority\": " + priority + ", \"max\": " + max + "}";
    }

    /**
     * Runs only the tasks due now; it does not move the clock, so delayed work needs idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks ew_closeBtn, or else the first Button labelled "Close" in the decor view, then idles
     * so the close callbacks run; if neither exists, close is null and the click throws.
     */
    private static void close(Dialog dialog) {
        View close = dialog.findViewById(R.id.ew_closeBtn);
        if (close == null) close = find((ViewGroup) dialog.getWindow().getDecorView(), "Close");
        close.performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first Button whose text equals text exactly, or null
     * when no Button in the tree matches.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) return child;
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Idles first so pending callbacks finish, then destroys and exits so the statics are clean
     * for the next test.
     */
    @After
    public void tearDown() {
        idle();
        NGAdsAgent.onDestroy(activity);
        NGAdsAgent.exitGame(activity);
    }

    @Test
    public void interstitialFromTheServersAdConfigLoadsShowsAndCloses() throws Exception {
        // SdkTestServer supplies the ad config here instead of the cache; it is stopped in the
        // finally block so a failed assertion does not leave it running.
        SdkServer server = SdkTestServer.start();
        try {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            record();
            NGAdsAgent.exitGame(AppStart.mApp);
            AdMobSDK.initialized = false;
            // Both initialized flags are cleared so onLoadAds runs the full SDK start, including
            // fetching the config.
            SDKAgent.setInitialized(false);
            BaseAgent.initialized = false;
            SDKAgent.onLoadAds(activity);

            // Polls until the SDK is initialized and an interstitial is ready; a false answer
            // means the wait gave up, and the assertion fails.
            assertTrue(SdkTestServer.await(() -> SDKAgent.isInitialized() && SDKAgent.hasInterstitial("main")));
            // The "loading" placement must answer false even though the "main" placement has an ad
            // ready.
            assertFalse(SDKAgent.hasInterstitial("loading"));
            SDKAgent.showInterstitial("main");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Back presses are blocked while the interstitial is on screen and allowed again once
            // it closes.
            assertFalse(SDKAgent.canBackPressed());
            close(dialog);

            assertFalse(dialog.isShowing());
            assertTrue(SDKAgent.canBackPressed());
            // Keeps only the admob unit's events, so events from other units in the server's
            // config do not affect the check.
            events.removeIf(event -> !event.endsWith("admob"));
            assertEquals(List.of("show admob", "close admob"), events);
            // After the close, another interstitial is ready for the next show.
            assertTrue(SDKAgent.hasInterstitial("main"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void timedInterstitialWaitsItsSecondsAndTheHomeSwitchHoldsIt() {
        start(unit("admob", "interstitial", "test/interstitial", 1, 100));

        // With the home switch off, PAGE_HOME reports no interstitial; it is switched back on
        // before the timed show.
        SDKAgent.setHomeShowInterstitial(false);
        assertFalse(SDKAgent.hasInterstitial(SDKAgent.PAGE_HOME));
        SDKAgent.setHomeShowInterstitial(true);
        // Delays the show by 3 s: after 2 s of clock nothing has shown, and the third second
        // brings "show admob".
        SDKAgent.showInterstitial(true, 3, "main");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(List.of("show admob"), events);
        // Closed so that the dialog does not stay open into tearDown.
        close(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardedVideoRewardsWhenWatchedToItsEnd() {
        start(unit("admob", "video", "test/video", 1, 100));

        assertTrue(SDKAgent.hasVideo("main"));
        // A plain video unit also answers the TJ offer-video check and serves its show.
        assertTrue(SDKAgent.hasTJOfferVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 5 s of clock while the dialog shows lets the video play to its end, so the reward
        // arrives before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        close(dialog);

        assertEquals(List.of("show admob", "reward admob", "close admob"), events);
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        start(unit("admob", "banner", "test/banner", 1, 100));

        assertTrue(SDKAgent.hasBanner("main"));
        SDKAgent.showBanner(activity);
        // The banner is searched for by class in the activity's decor view, where showBanner puts
        // it.
        AdView banner = find(activity.getWindow().getDecorView(), AdView.class);
        assertNotNull(banner);
        assertEquals("Test Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        banner.getChildAt(0).performClick();
        SDKAgent.hideBanner(activity);

        // After hideBanner, no AdView remains anywhere in the window.
        assertNull(find(activity.getWindow().getDecorView(), AdView.class));
        assertEquals(List.of("show admob", "click admob"), events);
    }

    @Test
    public void nativeAdShowsItsAssetsAndHides() {
        start(unit("adnative", "native", "test/native", 1, 100));

        assertTrue(SDKAgent.hasNative("main"));
        // Keeps the adapter's loaded ad so the test can check afterwards that a different one
        // replaced it.
        AdNative adapter = (AdNative) AdManager.getInstance().getReadyAdapter("native");
        UnifiedNativeAd shown = adapter.nativeAd;
        SDKAgent.showNative(activity, 600, 400, 0, 100, "main");
        TextView title = activity.findViewById(R.id.ew_nativeAdTitle);
        assertEquals("Test Ad", title.getText().toString());
        activity.findViewById(R.id.ew_adLayout).performClick();
        SDKAgent.hideNative(activity);
        idle();

        assertNull(activity.findViewById(R.id.ew_nativeAdTitle));
        assertEquals(List.of("show adnative", "click adnative"), events);
        // the shown ad is used up: another one is loaded for the next show
        assertTrue(SDKAgent.hasNative("main"));
        assertNotSame(shown, adapter.nativeAd);
    }

    @Test
    public void hiddenNativeInterstitialClosesAndLoadsAgain() {
        // A native unit serving as an interstitial; hideInterstitial closes it without a dialog
        // button.
        start(unit("adnative", "interstitial", "test/native", 1, 100));

        SDKAgent.showInterstitial("main");
        assertFalse(SDKAgent.canBackPressed());
        SDKAgent.hideInterstitial(activity);
        idle();

        assertTrue(SDKAgent.canBackPressed());
        assertEquals(List.of("show adnative", "close adnative"), events);
        assertTrue(SDKAgent.hasInterstitial("main"));
    }

    /** The self ads' events reach the mediation too, though they are not tracked. */
    @Test
    public void closedSelfInterstitialLetsBackGoToTheGame() throws Exception {
        // Loads the self-ad data before start so the fineadboost unit has something to show.
        SelfAdsData.load();
        start(unit("fineadboost", "interstitial", "fineadboost_interstitial", 1, 100));

        SDKAgent.showInterstitial("main");
        assertFalse(SDKAgent.canBackPressed());
        // The show starts AdActivity by an intent, which Robolectric only records, so the page is
        // built by hand from that intent.
        Intent intent = shadowOf(AppStart.mApp).getNextStartedActivity();
        ActivityController<AdActivity> page = Robolectric.buildActivity(AdActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup adLayout = page.get().findViewById(R.id.ew_adLayout);
        // The last child of ew_adLayout is clicked to close the page; the lifecycle is then run to
        // destroy so the close reaches the mediation.
        adLayout.getChildAt(adLayout.getChildCount() - 1).performClick();
        page.pause().stop().destroy();
        idle();

        assertTrue(SDKAgent.canBackPressed());
        assertEquals(List.of("show fineadboost", "close fineadboost"), events);
    }

    @Test
    public void failingUnitFallsBackToTheNext() {
        // admob has the higher priority (2) but an empty adId, so its load fails and the
        // priority-1 adnative unit becomes the ready one.
        start(unit("admob", "interstitial", "", 2, 100), unit("adnative", "interstitial", "test/native", 1, 100));

        assertTrue(SDKAgent.hasInterstitial("main"));
        assertEquals("adnative", AdManager.getInstance().getReadyAdapter("interstitial").getName());
        assertEquals(List.of("failed admob"), events);
    }

    @Test
    public void failedUnitIsTriedAgainOnlyAfterTheCoolDown() {
        start(unit("admob", "interstitial", "", 1, 100));
        // This check starts the load; the failure is only logged after the idle that follows.
        assertFalse(SDKAgent.hasInterstitial("main"));
        idle();
        assertEquals(List.of("failed admob"), events);

        // 30 s pass (the config's cool-down)
        AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_INTERSTITIAL_HASH).get(0).lastLoadFailedTime -= 30_000;
        assertFalse(SDKAgent.hasInterstitial("main"));
        idle();

        assertEquals(List.of("failed admob", "failed admob"), events);
    }

    /** A config fetched again (as on the first resume) keeps the units' impressions. */
    @Test
    public void higherPriorityShowsFirstUntilItsMaxImpressionsAcrossConfigReloads() {
        // admob has the higher priority (2) but max 1, so it shows once and adnative takes the
        // second show.
        start(unit("adnative", "interstitial", "test/native", 1, 100), unit("admob", "interstitial", "test/interstitial", 2, 1));
        // Fetches the same config again; the impression count must survive this reload for admob
        // to stop after one show.
        NGAdsAgent.initData(AppStart.mApp);
        idle();

        SDKAgent.showInterstitial("main");
        close(ShadowDialog.getLatestDialog());
        SDKAgent.showInterstitial("main");
        close(ShadowDialog.getLatestDialog());

        assertEquals(List.of("show admob", "close admob", "show adnative", "close adnative"), events);
    }


    @Test
    public void playIconShowsInTheOverlayAndHides() {
        start(unit("sen", "playicon", "sen_playicon", 1, 100));

        assertTrue(SDKAgent.hasPlayIcon("main"));
        SDKAgent.showPlayIcon(activity, 20, 40, 120, 120, 0, 0, 10, "main");
        idle();
        // The icon is one child of PlayIconManager's frame layout; hiding it leaves none.
        assertEquals(1, playIconViews());
        SDKAgent.hidePlayIconAd(activity, "main");
        idle();

        assertEquals(0, playIconViews());
        assertEquals(List.of("show sen", "close sen"), events);
    }

    private static int playIconViews() {
        return com.ew.sdk.nads.manager.PlayIconManager.getInstance().mFrameLayout.getChildCount();
    }

    @Test
    public void tapjoyOfferwallShows() {
        start(unit("tapjoy", "offerwall", "tapjoy||offerwall", 1, 100));

        assertTrue(SDKAgent.hasTapjoyOffer("main"));
        SDKAgent.showTapjoyOffer("main");
        idle();

        // Only the last event is checked, since other Tapjoy events may come before the show.
        assertEquals("show tapjoy", events.get(events.size() - 1));
    }

    /** A child choice made after the first AdMob request reaches the next one. */
    @Test
    public void childChoiceReachesTheNextAdMobRequest() {
        start(unit("admob", "banner", "test/banner", 1, 100));

        SDKAgent.isChildDirected(true);
        // true sets childDirected on the next AdRequest; false then leaves it null rather than
        // FALSE.
        assertEquals(Boolean.TRUE, AdRequestHelper.getAdRequest().childDirected);
        SDKAgent.isChildDirected(false);
        assertNull(AdRequestHelper.getAdRequest().childDirected);
    }

    /** Placement weights that sum to zero count as "before": the interstitial shows at once. */
    @Test
    public void zeroPlacementWeightsShowTheInterstitialAtOnce() {
        start(unit("admob", "interstitial", "test/interstitial", 1, 100));
        // Both placement weights for "default" are 0, so their sum is zero.
        AdConfigService.getInstance().adDelay.posweightMap.put("default", "0|0");

        SDKAgent.showInterstitial(false, 0, "main");
        idle();

        assertEquals(List.of("show admob"), events);
        close(ShadowDialog.getLatestDialog());
    }

    /**
     * Depth-first search that checks the view itself, then its children, and returns null when no
     * view of the type is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
