/*
 * Tests how UnityActivity ties the running state of its UnityPlayer to the activity lifecycle and
 * to UnityFragment. Host builds its own layout, creates the player and shows a GameFragment
 * wrapped by UnityFragment.create, while DeferredHost creates no player until the test calls
 * initUnityPlayer. Whether the player runs is read from the return value of a touch event sent
 * through the activity. A third case shows that a UnityFragment placed in an ordinary
 * FragmentActivity gets no view.
 */
package com.cyroren.unity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ixtafen.tj.brain.GameFragment;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {

    /** A host as the app's MainActivity is one: its own layout, the player and a GameFragment. */
    public static class Host extends UnityActivity {
        @Override
        protected void attachBaseContext(Context newBase) {
            // The base context is wrapped by UnityActivity's wrapContext before the framework
            // attaches it.
            super.attachBaseContext(wrapContext(newBase));
        }

        @Override
        public void onActivityCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before setContentView, so the layout is created under it.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            FrameLayout layout = new FrameLayout(this);
            // Id 1 is the container that the fragment transaction below replaces into.
            layout.setId(1);
            setContentView(layout);
            // The player has to exist before the fragment is added, because the first test finds
            // that the fragment's view is the player itself.
            initUnityPlayer();
            // commitAllowingStateLoss keeps the commit from throwing if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().replace(1, UnityFragment.Companion.create(new GameFragment(), 0L, 0L, true, null), "GameFragment").commitAllowingStateLoss();
        }

        /**
         * Left empty, because UnityFragment supplies the player as its own view instead.
         */
        @Override
        public void attachUnityPlayerView(@NonNull UnityPlayer player) {
        }

        @Override public void onActivityResume() {}
        @Override public void onActivityPause() {}
        @Override public void onActivityStop() {}
        @Override public void onActivityStart() {}
        @Override public void onActivityDestroy() {}
        @Override public void onActivityRestart() {}
        @Override public void onActivitySaveState(Bundle outState) {}
    }

    /** A host that creates the player only later, as after a permission request. */
    public static class DeferredHost extends Host {
        @Override
        public void onActivityCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        }
    }

    /**
     * Sends a down event at (1,1) to the activity and takes its return value as whether the
     * running player consumed it.
     */
    private static boolean playerRuns(UnityActivity activity) {
        long now = SystemClock.uptimeMillis();
        return activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
    }

    @Test
    public void playerRunsWithTheActivityWhileAUnityFragmentShowsIt() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host activity = controller.get();
        GameFragment fragment = (GameFragment) activity.getSupportFragmentManager().findFragmentByTag("GameFragment");
        // The fragment's view is the activity's own player instance.
        assertSame(activity.getUnityPlayer(), fragment.getView());
        assertTrue(playerRuns(activity));

        // While the fragment stays attached, pausing the activity stops the player and resuming
        // starts it again.
        controller.pause();
        assertFalse(playerRuns(activity));
        controller.resume();
        assertTrue(playerRuns(activity));

        // Without a UnityFragment shown, the paused player isn't resumed with the activity.
        controller.pause();
        // commitNow removes the fragment synchronously, so it is already gone when the activity
        // resumes.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        controller.resume();
        assertFalse(playerRuns(activity));
    }

    @Test
    public void aPlayerCreatedAfterTheActivityStartedRunsFromItsNextResume() {
        ActivityController<DeferredHost> controller = Robolectric.buildActivity(DeferredHost.class).setup();
        DeferredHost activity = controller.get();
        // The activity has focus and is paused when the player is created, so only the resume that
        // follows can start it.
        controller.windowFocusChanged(true).pause();
        activity.initUnityPlayer();
        controller.resume();
        assertTrue(playerRuns(activity));
        // Runs the rest of the lifecycle with a player that was created late.
        controller.pause().stop().destroy();
    }

    @Test
    public void aUnityFragmentInAnotherHostHasNoView() {
        // A plain FragmentActivity is not a UnityActivity, so it has no player to give the
        // fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameFragment fragment = new GameFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNull(fragment.getView());
        // Removing the fragment again shows that it can be torn down without ever having had a
        // view.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }
}
