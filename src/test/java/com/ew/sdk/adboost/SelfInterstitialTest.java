/*
 * Tests the full-screen self ads that run inside AdActivity: the interstitial in portrait and
 * landscape, the home interstitial after a push click, and the exit dialog. Each test asks the SDK
 * to show a page, and startedAdActivity takes the intent the SDK started, checks that it targets
 * AdActivity, builds the activity from it and runs the looper so the layout is in place. The test
 * then presses buttons or back, or moves the looper clock forward, and checks views, started store
 * intents, whether the page is finishing, and the listener events in order.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.R;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.ew.sdk.adboost.SelfAdsData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SelfInterstitialTest {

    /**
     * Holds the interstitial listener's callbacks in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reloads the cached campaigns so the ad rotation and installed-package names start the
        // same way in every test.
        SelfAdsData.load();
    }

    /**
     * Fails unless the next started intent names AdActivity; if nothing was started, the intent is
     * null and the test errors. setup() takes the activity through create, start and resume, and
     * idle() runs what those steps posted.
     */
    private ActivityController<AdActivity> startedAdActivity() {
        Intent intent = shadowOf(AppStart.mApp).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
        idle();
        return controller;
    }

    @Test
    public void interstitialShowsTheNextCampaignAndReportsShowClickAndClose() {
        InterstitialAd ad = InterstitialAd.getInstance();
        // All four callbacks are recorded, so the final assertion checks both which ones fire and
        // their order.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClosed() {
                events.add("close");
            }
        });
        ad.loadAd();
        ad.show("main");
        ActivityController<AdActivity> controller = startedAdActivity();
        Activity activity = controller.get();

        // portrait: one of the p_i templates, with the campaign's image and the play button
        assertNotNull(activity.findViewById(R.id.ew_adLayout));
        // Which image view exists depends on the template chosen for the campaign.
        assertTrue(activity.findViewById(R.id.ew_adImageViewP) != null || activity.findViewById(R.id.ew_adImageViewL) != null);
        String play = ((TextView) activity.findViewById(R.id.ew_yesBtn)).getText().toString();
        // The play button's text differs between templates, so both labels are accepted.
        assertTrue(play, play.equals("Play Now") || play.equals("Start Now"));
        // the close button comes after the configured delay (at most 3 s)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup adLayout = activity.findViewById(R.id.ew_adLayout);
        // The close button is taken as the ad layout's last child.
        View close = adLayout.getChildAt(adLayout.getChildCount() - 1);
        assertEquals(View.VISIBLE, close.getVisibility());

        activity.findViewById(R.id.ew_yesBtn).performClick();
        Intent store = shadowOf(AppStart.mApp).getNextStartedActivity();
        // The yes button opens the store page of one of the campaign packages, whichever one was
        // shown.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.example."));
        close.performClick();
        assertTrue(activity.isFinishing());
        // The activity is taken through pause, stop and destroy, and the looper is run, so every
        // callback has happened before the event order is checked.
        controller.pause().stop().destroy();
        idle();
        assertEquals("[loaded, show, click, close]", events.toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeCampaignWithVideoGetsTheVideoOverlay() {
        // Marking Logic Quiz as installed leaves Word Puzzle as the campaign shown, as the title
        // check below expects.
        Constant.INSTALL_PACKAGE_NAMES.add("com.example.logicquiz");
        InterstitialAd.getInstance().loadAd();
        InterstitialAd.getInstance().show("main");
        Activity activity = startedAdActivity().get();

        assertEquals("Word Puzzle", ((TextView) activity.findViewById(R.id.ew_adTitleTextView)).getText().toString());
        assertNotNull(activity.findViewById(R.id.ew_adImageViewL));
        // The player is looked up from the window's decor view, which also covers views placed
        // outside the content layout.
        View player = activity.getWindow().getDecorView().findViewById(R.id.ew_youtubePlayerView);
        assertNotNull(player);
        // back first closes the video, then the page
        activity.onBackPressed();
        // The first back press removes the player while the page stays open.
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.ew_youtubePlayerView));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // a video closed by its button leaves one back press for the page
        InterstitialAd.getInstance().show("main");
        // A new AdActivity is built for the second show, so the back-press state starts fresh.
        activity = startedAdActivity().get();
        player = activity.getWindow().getDecorView().findViewById(R.id.ew_youtubePlayerView);
        ((View) player.getParent()).findViewById(R.id.ew_closeBtn).performClick();
        // With the video already closed by its button, one back press is enough to finish the
        // page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeInterstitialShowsThePushCampaignAfterAPushClickAndClosesItself() {
        // the turn is at Word Puzzle (no portrait image), but the push campaign Logic Quiz is shown
        if (DataAdapter.getNextSelfAdData("interstitial").pkgname.equals("com.example.wordpuzzle")) {
            // Each call takes the next campaign in the rotation, so if the probe returned Word
            // Puzzle, this call uses up Logic Quiz; with two campaigns, Word Puzzle's turn is next
            // either way.
            DataAdapter.getNextSelfAdData("interstitial");
        }
        // Marks a push click as having happened; showing the home interstitial must clear the flag
        // again, as checked at 425.
        SelfConstant.hasPushInterstitial = true;
        InterstitialAd.getInstance().loadAd();
        InterstitialAd.getInstance().show("home");
        Activity activity = startedAdActivity().get();

        assertNotNull(activity.findViewById(R.id.ew_adImageViewP));
        assertFalse(SelfConstant.hasPushInterstitial);
        // After 8 s of looper time the page has finished by itself, without any button being
        // pressed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogExitsOnYesAndStaysOnNo() {
        final List<String> exits = new ArrayList<>();
        ExitListener listener = new ExitListener() {
            @Override
            public void onExit() {
                exits.add("exit");
            }
        };
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // The exit page is shown inside AdActivity, so the shared helper picks it up.
        SelfAgent.showExit(game, listener);
        Activity page = startedAdActivity().get();
        assertNotNull(page.findViewById(R.id.ew_adImageView));
        page.findViewById(R.id.ew_noBtn).performClick();
        idle();
        assertTrue(page.isFinishing());
        // "No" finishes the page without calling onExit.
        assertTrue(exits.isEmpty());

        // The flag is cleared between the two showings so the second showExit opens the page
        // again.
        ExitAd.getInstance().hasShowExit = false;
        SelfAgent.showExit(game, listener);
        page = startedAdActivity().get();
        page.findViewById(R.id.ew_yesBtn).performClick();
        idle();
        // "Yes" calls onExit exactly once.
        assertEquals("[exit]", exits.toString());
    }
}
