package com.ew.sdk.nads.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.ad.fbidding.FbiddingInterstitial;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The networks' adapters (over their SDKs' stand-ins), started from the ad config as the SDK's start does and driven
 * through SDKAgent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetworkAdaptersTest {

    /**
     * Each event is "<kind> <ad name>", in the order the shared listener receives them.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /** Starts the ads with the networks' app ids and the units in the cached ad config. */
    private void start(String appIds, String... units) {
        // The config is cached before the ads start, because initData reads it from the cache.
        config(appIds, units);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAgent.currentActivity = activity;
        AdManager.getInstance().adsListener = new AdsListener() {
            @Override
            public void onAdLoadSucceeded(AdBase ad) {
                super.onAdLoadSucceeded(ad);
                events.add("load " + ad.name);
            }

            @Override
            public void onAdShow(AdBase ad) {
                super.onAdShow(ad);
                events.add("show " + ad.name);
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
            public void onAdClosed(AdBase ad) {
                super.onAdClosed(ad);
                events.add("close " + ad.name);
            }

            @Override
            public void onAdNoFound(AdBase ad) {
                super.onAdNoFound(ad);
                events.add("no fill " + ad.name);
            }

            @Override
            public void onAdError(AdBase ad, String error, Exception ex) {
                super.onAdError(ad, error, ex);
                events.add("failed " + ad.name);
            }
        };
        NGAdsAgent.onCreate(activity);
        NGAdsAgent.initData(AppStart.mApp);
        idle();
    }

    /** Puts the ad config in the cache, where the SDK's start (and each later fetch) puts it. */
    private static void config(String appIds, String... units) {
        // The "wall" placement of offer is the one tapjoyOfferWallEarnsCurrency shows and checks.
        AppStart.cache.putString("LAST_AD_CONFIG_DATA", "{\"retry\": 30, \"offer\": {\"default\": \"video:1\", "
                + "\"wall\": \"offerwall:1\"}, \"app_ids\": {" + appIds + "}, \"data\": ["
                + String.join(",", units) + "]}");
    }

    /** The config fetched again, as on the first resume. */
    private static void reload(String appIds, String... units) {
        config(appIds, units);
        // A second initData is the config fetched again; the units already created are kept, as
        // the cool-down and bid tests rely on.
        NGAdsAgent.initData(AppStart.mApp);
        idle();
    }

    /** The events of the network's units, in order. */
    private static List<String> events(String name, String... kinds) {
        List<String> list = new ArrayList<>();
        for (String kind : kinds) list.add(kind + " " + name);
        return list;
    }

    private static String unit(String name, String type, String adId) {
        // Every unit built here has priority 1 and no max; RANKED_FACEBOOK and LOWER_FBIDDING set
        // their own.
        return "{\"name\": \"" + name + "\", \"type\": \"" + type + "\", \"adId\": \"" + adId + "\", \"priority\": 1}";
    }

    private static void idle() {
        // Idling for 2 s, not just the pending work, lets the adapters' delayed callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps the full-screen ad on screen, then closes it. */
    private static void tapAndClose() {
        // The pending work runs first, so the dialog is on screen before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Dismissing the dialog is the close; the idle then lets the next load come in.
        dialog.dismiss();
        idle();
    }

    @After
    public void tearDown() {
        idle();
        NGAdsAgent.onDestroy(activity);
        NGAdsAgent.exitGame(activity);
    }

    @Test
    public void facebookInterstitialShowsAndCloses() {
        start("", unit("facebook", "interstitial", "1234_5678"));

        assertTrue(SDKAgent.hasInterstitial("main"));
        SDKAgent.showInterstitial("main");
        tapAndClose();

        // Each full-screen ad loads again after its close, hence the second "load".
        assertEquals(events("facebook", "load", "show", "click", "close", "load"), events);
    }

    @Test
    public void facebookVideoRewardsWhenWatched() {
        start("", unit("facebook", "video", "1234_5678"));

        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        tapAndClose();

        assertEquals(events("facebook", "load", "show", "click", "reward", "close", "load"), events);
    }

    @Test
    public void facebookBannerShowsAndIsClicked() {
        start("", unit("facebook", "banner", "1234_5678"));

        assertTrue(SDKAgent.hasBanner("main"));
        SDKAgent.showBanner(activity);
        com.facebook.ads.AdView banner = find(activity.getWindow().getDecorView(), com.facebook.ads.AdView.class);
        assertNotNull(banner);
        banner.getChildAt(0).performClick();

        assertEquals(events("facebook", "load", "show", "click"), events);
    }

    /** The bidding unit bids beside the waterfall's first unit, and its bid beats the unit's unpriced ad. */
    @Test
    public void fbiddingBidsBesideTheWaterfallAndItsWinningBidShows() {
        start("", unit("admob", "interstitial", "test/interstitial"), unit("fbidding", "interstitial", "1234_5678"));

        assertTrue(SDKAgent.hasInterstitial("main"));
        SDKAgent.showInterstitial("main");
        tapAndClose();

        // The AdMob unit loads too, but only the bidding unit's events are compared.
        events.remove("load admob");
        assertEquals(events("fbidding", "load", "show", "click", "close", "load"), events);
    }

    @Test
    public void fbiddingWinningVideoBidRewards() {
        start("", unit("fbidding", "video", "1234_5678"));

        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        tapAndClose();

        assertEquals(events("fbidding", "load", "show", "click", "reward", "close", "load"), events);
    }

    @Test
    public void fbiddingWinningBannerBidShows() {
        start("", unit("fbidding", "banner", "1234_5678"));

        assertTrue(SDKAgent.hasBanner("main"));
        SDKAgent.showBanner(activity);
        com.facebook.ads.AdView banner = find(activity.getWindow().getDecorView(), com.facebook.ads.AdView.class);
        assertNotNull(banner);
        banner.getChildAt(0).performClick();

        assertEquals(events("fbidding", "load", "show", "click"), events);
    }

    @Test
    public void fbiddingNativeShowsItsAssets() {
        start("", unit("fbidding", "native", "1234_5678"));

        assertTrue(SDKAgent.hasNative("main"));
        SDKAgent.showNative(activity, 600, 400, 0, 100, "main");
        View action = activity.findViewById(R.id.ew_nativeAdCallToAction);
        assertNotNull(action);
        action.performClick();

        assertEquals(events("fbidding", "load", "show", "click"), events);
    }

    /**
     * A Facebook bid below the ready Smaato ad's price (3.33 against 0.22 for these ids) is told it lost and bids again
     * within 30 s; the Smaato ad shows.
     */
    @Test
    public void lowerFacebookBidLosesToTheReadySmaatoAdAndBidsAgain() {
        start("", unit("smaato", "interstitial", "smaato_130626426"));
        reload("", unit("smaato", "interstitial", "smaato_130626426"), unit("fbidding", "interstitial", "1234_5678"));

        FbiddingInterstitial fbidding = (FbiddingInterstitial) AdManager.getInstance()
                .getCreatedAdAdapter(new AdBase("fbidding", "interstitial"));
        // The first bid lost to the Smaato ad that was already ready.
        assertEquals(1, fbidding.bidResponseList.size());
        assertEquals("loss", fbidding.bidResponseList.get(0).bidResponse.getNotice());
        // Within 30 s the unit bids again, which adds a second response.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(2, fbidding.bidResponseList.size());
        SDKAgent.showInterstitial("main");
        tapAndClose();

        // with the Smaato ad gone, the next bid wins
        assertTrue(events.remove("load fbidding"));
        assertEquals(events("smaato", "load", "show", "click", "close", "load"), events);
    }

    /** A Smaato banner taken off the screen is destroyed when the banner reloads, 45 s after it was shown. */
    @Test
    public void smaatoBannerTakenOffTheScreenIsDestroyedAtTheReload() {
        start("", unit("smaato", "banner", "smaato_130626426"));
        SDKAgent.showBanner(activity);
        com.smaato.sdk.banner.widget.BannerView shown = find(activity.getWindow().getDecorView(),
                com.smaato.sdk.banner.widget.BannerView.class);
        SDKAgent.hideBanner(activity);
        // After 45 s the banner reloads; the hidden view is destroyed then, which leaves it with
        // no children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));

        assertTrue(SDKAgent.hasBanner("main"));
        assertEquals(0, shown.getChildCount());
    }

    /** A Smaato banner that can't build its view (no current activity) fails its load, and the game still ends. */
    @Test
    public void smaatoBannerWithoutAnActivityFailsAndIsDestroyed() {
        start("");
        // Without a current activity, the Smaato banner added by the reload can't build its view.
        BaseAgent.currentActivity = null;
        reload("", unit("smaato", "banner", "smaato_130626426"));

        assertEquals(List.of("failed smaato"), events);
        // Ending the game still completes after the failed banner.
        NGAdsAgent.exitGame(activity);
    }

    /** A Facebook unit without a score, ranked above the bidding unit, shown at most once. */
    private static final String RANKED_FACEBOOK = "{\"name\": \"facebook\", \"type\": \"interstitial\", "
            + "\"adId\": \"1234_5678\", \"priority\": 3, \"max\": 1}";
    private static final String LOWER_FBIDDING = "{\"name\": \"fbidding\", \"type\": \"interstitial\", "
            + "\"adId\": \"1234_9999\", \"priority\": 2}";

    /** The bid won at the start, before the unit ranked above it was ready, still shows after that unit's max. */
    @Test
    public void readyUnitRankedAboveTheBiddingUnitShowsBeforeTheBidUntilItsMax() {
        start("", RANKED_FACEBOOK, LOWER_FBIDDING);

        SDKAgent.showInterstitial("main");
        tapAndClose();
        SDKAgent.showInterstitial("main");
        tapAndClose();

        events.removeIf(event -> !event.startsWith("show"));
        assertEquals(List.of("show facebook", "show fbidding"), events);
    }

    /** A bid loses to a ready unit ranked above its unit, and wins once that unit has reached its max. */
    @Test
    public void bidLosesToAReadyUnitRankedAboveUntilItsMax() {
        start("", RANKED_FACEBOOK);
        // The bidding unit arrives with the reload, so it bids while the Facebook unit is already
        // ready, and loses.
        reload("", RANKED_FACEBOOK, LOWER_FBIDDING);

        FbiddingInterstitial fbidding = (FbiddingInterstitial) AdManager.getInstance()
                .getCreatedAdAdapter(new AdBase("fbidding", "interstitial"));
        assertEquals("loss", fbidding.bidResponseList.get(0).bidResponse.getNotice());
        SDKAgent.showInterstitial("main");
        tapAndClose();
        // After Facebook's single impression, 30 s let the bidding unit bid again and win.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        SDKAgent.showInterstitial("main");
        tapAndClose();

        events.removeIf(event -> !event.startsWith("show"));
        assertEquals(List.of("show facebook", "show fbidding"), events);
    }

    /**
     * Units whose load throws (InMobi's native), whose error comes with an exception (InMobi's banner, a Facebook
     * bidding id without its app id) or that stay loading after their error (Mobvista) give way to the next unit of
     * their type and wait their cool-down.
     */
    @Test
    public void unitsThatThrowFailOrStayLoadingGiveWayToTheNext() {
        // Each failing unit comes before a working unit of its type, so every type still has a
        // ready ad below.
        start("\"inmboiAppCountId\": \"account1\", \"mobvistaAppId\": \"app1\", \"mobvistaAppKey\": \"key1\"",
                unit("fbidding", "interstitial", "nounderscore"), unit("admob", "interstitial", "test/interstitial"),
                unit("inmobi", "native", "inmobi_abc"), unit("adnative", "native", "test/native"),
                unit("inmobi", "banner", "inmobi_abc"), unit("admob", "banner", "test/banner"),
                unit("mobvista", "video", "mobvista_x"), unit("admob", "video", "test/video"));

        assertTrue(SDKAgent.hasInterstitial("main"));
        assertTrue(SDKAgent.hasNative("main"));
        assertTrue(SDKAgent.hasBanner("main"));
        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        tapAndClose();

        // Only failures are compared, and they are sorted so the order the units fail in doesn't
        // matter.
        events.removeIf(event -> !event.startsWith("failed"));
        Collections.sort(events);
        assertEquals(List.of("failed fbidding", "failed inmobi", "failed inmobi", "failed mobvista"), events);
    }

    /** A unit that AdColony doesn't fill waits its cool-down, also after the config is fetched again. */
    @Test
    public void adColonyNoFillWaitsItsCoolDownAcrossAConfigReload() {
        String appIds = "\"adcolonyAppId\": \"app1\", \"adcolonyZoneId\": \"zone1\"";
        start(appIds, unit("adcolony", "video", "adcolony_zone2"));
        // The reload falls within the unit's cool-down, so the no fill is not asked for again.
        reload(appIds, unit("adcolony", "video", "adcolony_zone2"));

        assertFalse(SDKAgent.hasVideo("main"));
        idle();
        // Idling after the check adds no second no fill.
        assertEquals(List.of("no fill adcolony"), events);
    }

    @Test
    public void adColonyVideoRewardsWhenWatched() {
        // Here the adId holds the configured app and zone ids, and AdColony fills it.
        start("\"adcolonyAppId\": \"app1\", \"adcolonyZoneId\": \"zone1\"", unit("adcolony", "video", "app1_zone1"));

        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        tapAndClose();

        assertEquals(events("adcolony", "load", "show", "click", "reward", "close", "load"), events);
    }

    @Test
    public void appLovinVideoRewardsWhenWatched() {
        start("", unit("applovin", "video", "zone1"));

        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        tapAndClose();

        assertEquals(events("applovin", "load", "show", "click", "reward", "close", "load"), events);
    }

    /** The InMobi video starts InMobi with the account id of the ad config before its first load. */
    @Test
    public void inMobiVideoStartsInMobiAndRewards() {
        start("\"inmboiAppCountId\": \"account1\"", unit("inmobi", "video", "inmobi_12345"));

        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        tapAndClose();

        assertEquals(events("inmobi", "load", "show", "click", "reward", "close", "load"), events);
    }

    /** A tap on the InMobi native ad's media container is one click. */
    @Test
    public void inMobiNativeShowsAndCountsOneClickPerTap() {
        start("\"inmboiAppCountId\": \"account1\"", unit("inmobi", "native", "inmobi_12345"));

        assertTrue(SDKAgent.hasNative("main"));
        SDKAgent.showNative(activity, 600, 400, 0, 100, "main");
        idle();
        // A single tap on ew_view is expected to count as exactly one click.
        activity.findViewById(R.id.ew_view).performClick();

        assertEquals(events("inmobi", "load", "show", "click"), events);
    }

    /**
     * Tapjoy's units load once it has connected, a request with content is no "no fill", and an offer completed in the
     * offerwall raises the currency balance, counted once.
     */
    @Test
    public void tapjoyOfferWallEarnsCurrency() {
        start("\"tapjoyAppKey\": \"key1\"", unit("tapjoy", "offerwall", "tapjoy||OfferWall"),
                unit("tapjoy", "video", "tapjoy||Video"));
        SDKAgent.getCurrencyBalance();
        idle();
        assertTrue(SDKAgent.hasVideo("main"));
        assertFalse(events.contains("no fill tapjoy"));
        // The events from connecting and loading are cleared, so only the offerwall's are
        // compared.
        events.clear();

        assertTrue(SDKAgent.hasTJOfferVideo("wall"));
        SDKAgent.showTJOfferVideo("wall");
        tapAndClose();
        SDKAgent.getCurrencyBalance();
        idle();

        // The first read after the offer gives the 10 earned; later reads give 0, as the rise is
        // counted once.
        assertEquals(10, SDKAgent.getCurrencyBalance());
        assertEquals(events("tapjoy", "show", "close", "load"), events);
        idle();
        assertEquals(0, SDKAgent.getCurrencyBalance());
        idle();
        assertEquals(0, SDKAgent.getCurrencyBalance()); // the steady balance gives nothing new
    }

    /** A Tapjoy request without content is a no fill. */
    @Test
    public void tapjoyOfferWallWithoutContentIsNoFill() {
        start("\"tapjoyAppKey\": \"key1\"", unit("tapjoy", "offerwall", "tapjoy||NoContent"));

        assertFalse(SDKAgent.hasTJOfferVideo("wall"));
        assertTrue(events.contains("no fill tapjoy"));
    }

    @Test
    public void mobvistaVideoRewardsWhenWatched() {
        start("\"mobvistaAppId\": \"app1\", \"mobvistaAppKey\": \"key1\"",
                unit("mobvista", "video", "mobvista_app1_12345"));

        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        tapAndClose();

        assertEquals(events("mobvista", "load", "show", "click", "reward", "close", "load"), events);
    }

    @Test
    public void unityVideoIsReadyByItsZoneAndRewards() {
        start("\"unityGameId\": \"game1\"", unit("unityads", "video", "unityads_rewardedVideo"));

        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        tapAndClose();

        assertEquals(events("unityads", "load", "show", "click", "reward", "close", "load"), events);
    }

    /** Vungle's units load once its SDK has started (the first load of the process fails while it starts). */
    @Test
    public void vungleVideoRewardsWhenWatched() {
        start("\"vungleAppId\": \"app1\"", unit("vungle", "video", "vungle_PLACEMENT1"));

        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        tapAndClose();

        // The first load fails while Vungle starts; that failure is taken out before comparing.
        events.remove("failed vungle");
        // Vungle reports the reward before the click.
        assertEquals(events("vungle", "load", "show", "reward", "click", "close", "load"), events);
    }

    /** Vungle's native unit is ready by its placement, like its video. */
    @Test
    public void vungleNativeShowsItsView() {
        start("\"vungleAppId\": \"app1\"", unit("vungle", "native", "vungle_PLACEMENT2"));

        assertTrue(SDKAgent.hasNative("main"));
        SDKAgent.showNative(activity, 600, 400, 0, 100, "main");
        idle();

        events.remove("failed vungle");
        assertEquals(events("vungle", "load", "show"), events);
    }

    /** A Vungle load error without its throwable is the unit's failure. */
    @Test
    public void vungleNativeLoadErrorWithoutThrowableFails() {
        // The switch is static, so finally resets it and later tests load normally even if start
        // throws.
        com.vungle.warren.Vungle.failLoadsWithoutThrowable = true;
        try {
            start("\"vungleAppId\": \"app1\"", unit("vungle", "native", "vungle_PLACEMENT2"));
        } finally {
            com.vungle.warren.Vungle.failLoadsWithoutThrowable = false;
        }

        assertFalse(SDKAgent.hasNative("main"));
        assertTrue(events.contains("failed vungle"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
