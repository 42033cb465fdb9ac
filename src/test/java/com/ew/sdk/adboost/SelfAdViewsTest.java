/*
 * Robolectric tests for the SDK's self-promoting banner, native card, floating icon, push
 * notification and install task, all run against the campaign data that SelfAdsData.load puts in
 * the cache before each test. Each test builds a view or calls SelfAgent, then runs idle() so the
 * work posted to the main looper has run, and checks the views, listener events, started intents
 * or notifications. Listener callbacks go into the events list in order. Static SDK state, such as
 * BaseAgent.currentActivity, Constant.INSTALL_PACKAGE_NAMES and SelfAgent's push and currency
 * settings, is reset by load or set back at the end of the test that changed it.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.R;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.listener.IconClickListener;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.receiver.PackageReceiver;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.ew.sdk.adboost.SelfAdsData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SelfAdViewsTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time; assertions
     * compare its toString, so both the order and the count of callbacks matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reloading before each test keeps campaigns, task state and installed-package names from
        // carrying over from an earlier test.
        SelfAdsData.load();
    }

    @Test
    public void bannerAndNativeCardShowTheirCampaign() {
        BannerAdView banner = new BannerAdView(AppStart.mApp);
        // Only onAdClicked is overridden, so events records clicks alone.
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                events.add("banner click");
            }
        });
        banner.setAdSize(AdSize.BANNER);
        banner.loadAd();
        // Runs the main looper's queued work so the load has finished before isReady and the title
        // are read.
        idle();
        assertTrue(banner.isReady());
        assertEquals("Logic Quiz", ((TextView) banner.findViewById(R.id.ew_adTitle)).getText().toString());
        // This click must produce the single "banner click" event checked at the end of the test.
        banner.findViewById(R.id.ew_adAction).performClick();

        // The card gets no listener, so nothing it does can add to events.
        NativeAdView card = new NativeAdView(AppStart.mApp);
        card.loadAd();
        idle();
        TextView title = card.findViewById(R.id.ew_adTitle);
        // Only a non-empty title is required, because either campaign may fill the card.
        assertTrue(title.getText().length() > 0);
        // The cast requires the action button's background to be a ColorDrawable; the test then
        // compares its colour with the value the SDK sets.
        assertEquals(0xFF4CBE99, ((android.graphics.drawable.ColorDrawable) card.findViewById(R.id.ew_adAction).getBackground()).getColor());
        assertEquals("[banner click]", events.toString());
    }

    @Test
    public void nativeDataForTheGame() {
        NativeAdData data = SelfAgent.getNativeAdData("main");
        // Either campaign may be picked for the "main" placement.
        assertTrue(data.title.equals("Logic Quiz") || data.title.equals("Word Puzzle"));
        // The URL passed as the message shows up on failure; e.g. an icon field "abcdeicon.png"
        // must give a URL ending in "/res/1/apps/icon.png", since substring(5) drops the first
        // five characters.
        assertTrue(data.imageUrl, data.imageUrl.endsWith("/res/1/apps/" + data.adData.icon.substring(5)));

        List<NativeAdData> list = SelfAgent.getSelfNativeAdData("selfnative", 5);
        // Five are asked for, but only two come back, because the data holds only two campaigns.
        assertEquals(2, list.size());
        assertFalse(list.get(0).pkgname.equals(list.get(1).pkgname));
    }

    @Test
    public void iconShowsAtItsPlaceAndClicksThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // load sets the current activity to null, so it is set here for this test.
        BaseAgent.currentActivity = activity;
        SelfAgent.onCreate(activity);
        assertTrue(SelfAgent.hasIcon());
        // The assertions below show the first size argument becomes the width (120) and the last
        // becomes the top margin (20).
        SelfAgent.showIcon(activity, 120, 100, 10, 20, new IconClickListener() {
            @Override
            public void onIconClick() {
                events.add("icon click");
            }
        });
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The icon is read as the content view's last child, since it is added after the
        // activity's own views.
        View icon = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(120, params.width);
        assertEquals(20, params.topMargin);

        icon.performClick();
        assertEquals("[icon click]", events.toString());
        assertTrue(shadowOf(AppStart.mApp).getNextStartedActivity().getDataString().startsWith("market://"));

        SelfAgent.hideIcon(activity);
        idle();
        // Once the looper has run, hiding has detached the same view instance from the layout.
        assertNull(icon.getParent());
    }

    @Test
    public void pushNotificationAndItsClickTracking() {
        // The loaded data must hold a push campaign.
        assertTrue(SelfAgent.hasPush());
        PushAd.getInstance().showPush(AppStart.mApp);
        NotificationManager manager = (NotificationManager) AppStart.mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(com.minigames.brainout.R.drawable.ic_launcher, notifications.get(0).getSmallIcon().getResId()); // the app's icon

        // the option push comes up beside it only without the mutex; here the config has one
        assertNull(shadowOf(AppStart.mApp).getNextStartedActivity());

        // a tap reaches the manifest's receiver, which opens the campaign and brings the game up
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        // Sending the intent saved in the notification's PendingIntent delivers the tap the same
        // way the system would.
        AppStart.mApp.sendBroadcast(tap);
        idle();
        Intent launch = shadowOf(AppStart.mApp).getNextStartedActivity();
        // getNextStartedActivity returns intents in start order, so the game's launch is started
        // before the store page.
        Intent store = shadowOf(AppStart.mApp).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id=com.example.logicquiz"));
        assertTrue(launch.getBooleanExtra("push_intent_click", false));

        // the game's next resume with the push extras counts the click
        Activity game = Robolectric.buildActivity(Activity.class, launch).setup().get();
        SelfAgent.onResume(game);
        // Defaulting to 0 means a missing extra would show up as a mismatch unless push_time is
        // also 0.
        assertEquals(launch.getLongExtra("push_time", 0), SelfAgent.push_time);

        // the option push: the push campaign as a full-screen page, unless push is switched off
        SelfAgent.showPush(game);
        assertEquals("push", shadowOf(AppStart.mApp).getNextStartedActivity().getStringExtra("page"));
        // Switching push off must make the Push model report no push, so the next showPush starts
        // nothing.
        SelfAgent.setPushEnable(false);
        assertFalse(com.ew.sdk.adboost.model.Push.getInstance().hasPush());
        SelfAgent.showPush(game);
        assertNull(shadowOf(AppStart.mApp).getNextStartedActivity());
        // Push is switched back on because the setting is static and would otherwise carry into
        // later tests.
        SelfAgent.setPushEnable(true);
    }

    @Test
    public void installedPackageCompletesTheInstallTask() throws Exception {
        final List<Integer> coins = new ArrayList<>();
        // The static listener gets the coin amount of each task reward paid out.
        SelfAgent.activeListener = new com.ew.sdk.TaskActiveListener() {
            @Override
            public void onTaskActive(String feature, int coin) {
                coins.add(coin);
            }
        };
        // With the coin currency set to 2, the one reward expected below is 100 coins.
        SelfAgent.setCoinCurrency(2f);
        assertTrue(SelfAgent.hasTask("gift"));
        // The gift task is clicked before its package appears, which is the order this test
        // follows.
        SelfAgent.clickTask("gift", 1);

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.logicquiz";
        shadowOf(AppStart.mApp.getPackageManager()).installPackage(info);
        // The receiver is called directly, and the broadcast intent carries no package name; the
        // package is only in the shadow package manager.
        new PackageReceiver(AppStart.mApp).onReceive(AppStart.mApp, new Intent(Intent.ACTION_PACKAGE_ADDED));
        // Polls for at most 50 × 20 ms = 1 s until the package name shows up in
        // INSTALL_PACKAGE_NAMES, because the receiver finishes off the test thread.
        for (int i = 0; i < 50 && !Constant.INSTALL_PACKAGE_NAMES.contains(info.packageName); i++) {
            Thread.sleep(20);
        }
        SelfAgent.exeActiveTaskReward();
        SelfAgent.exeActiveTaskReward();
        // The reward is asked for twice but paid once, so the list holds one 100.
        assertEquals("[100]", coins.toString());
        // The currency is static, so it is set back to 1 for later tests.
        SelfAgent.setCoinCurrency(1f);
    }
}
