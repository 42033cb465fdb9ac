package com.cyroren.unity;

import app.player.lifecycle.UnityCondition;
import app.player.lifecycle.UnityLifecycleManager;
import app.player.lifecycle.UnityPlayerProvider;
import app.player.lifecycle.UnityRecoveryListener;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.unity3d.player.UnityPlayer;

import extra.app.fragment.host.UnityFragmentHelper;

import me.solvino.common.base.app.AppManager;

/**
 * Hosts a UnityPlayer. The final lifecycle methods forward to the player only while active, then
 * call the matching onActivity* hook.
 */
public abstract class UnityActivity extends AppCompatActivity implements UnityRecoveryListener, UnityCondition {

    static {
        // Runs once when the class loads and affects the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * UnityPlayer Instance.
     */
    @Keep
    public UnityPlayer mUnityPlayer;

    /**
     * {@code true} Unity View show.
     */
    public volatile boolean unityShown = false;

    /**
     * Notified after the Unity player had to be recreated while resuming.
     *
     * @see #resumeUnity(boolean)
     */
    public UnityRecoveryListener recoveryListener = this;

    /**
     * Decides whether Unity may be paused or resumed when not forced.
     *
     * @see #resumeUnity(boolean)
     * @see #pauseUnity(boolean)
     */
    public UnityCondition unityCondition = this;

    /**
     * resumed blocks double pause or resume. firstResume forces the first resume. active is false
     * only when another instance already owned the task.
     */
    public boolean resumed = false;
    public boolean firstResume = true;
    public boolean active = true;

    @CallSuper
    public void initUnityPlayer() {
        // Create the UnityPlayer
        mUnityPlayer = UnityPlayerProvider.INSTANCE.createPlayer(this);
        // Published so static code, such as GameLoader, can find the hosting Activity.
        UnityPlayer.currentActivity = this;
        mUnityPlayer.requestFocus();
        attachUnityPlayerView(getUnityPlayer());
    }

    /**
     * Attach UnityPlayer to the Activity.
     */
    public final void attachUnityPlayer() {
        // Create the UnityPlayer
        mUnityPlayer = UnityPlayerProvider.INSTANCE.createPlayer(this);
        // Same as initUnityPlayer but without calling attachUnityPlayerView. recoverUnity does that
        // step on the recovery path.
        UnityPlayer.currentActivity = this;
        mUnityPlayer.requestFocus();
    }

    public void hideUnity() {
        unityShown = false;
        pauseUnity(true);
    }

    public void showUnity(@NonNull UnityFragment fragment) {
        unityShown = true;
        resumeUnity(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!active) return;
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A second instance started into an existing task finishes at once. super.onCreate is
        // still required first. With active false, every other callback only calls super.
        if (!isTaskRoot()) {
            active = false;
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // super.onCreate attaches the fragment host, so it runs before the subclass setup, whose
        // fragment transactions would otherwise be dropped.
        super.onCreate(savedInstanceState);
        onActivityCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            try {
                // Failure to set the flag is logged and not fatal.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        AppManager.Companion.getInstance().addActivity(this);

        // initUnityPlayer may run here or later (see onUnityPrepare); until then there is no player to
        // start, resume or stop.
        onUnityPrepare(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        if (!active) {
            super.onDestroy();
            return;
        }

        AppManager.Companion.getInstance().removeActivity(this);

        onActivityDestroy();
        if (mUnityPlayer != null) mUnityPlayer.quit();
        UnityPlayerProvider.INSTANCE.release();

        super.onDestroy();
    }

    // Pause Unity
    @Override
    public final void onPause() {
        super.onPause();
        if (!active) return;
        pauseUnity(false);
        onActivityPause();
    }

    // Resume Unity
    @Override
    public final void onResume() {
        super.onResume();
        if (!active) return;
        // The first resume with a player is forced, so Unity starts even if unityCondition would refuse.
        if (firstResume && mUnityPlayer != null) {
            firstResume = false;
            resumeUnity(true);
        } else {
            resumeUnity(false);
        }
        onActivityResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!active) return;
        if (mUnityPlayer != null) mUnityPlayer.start();
        // Cleared after start so the next resumeUnity actually resumes the player.
        resumed = false;
        onActivityStart();
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!active) return;
        if (mUnityPlayer != null) mUnityPlayer.windowFocusChanged(hasFocus);
        UnityLifecycleManager.getInstance().setWindowFocus(hasFocus);
    }

    // Multiple key events are injected into the player directly.
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && active)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // While Unity is shown, key events go straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While Unity is shown, the Activity's own key handling is skipped.
        return unityShown ? mUnityPlayer.injectEvent(event) : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return unityShown ? mUnityPlayer.injectEvent(event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!active) return super.onTouchEvent(event);
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (!active) return super.onGenericMotionEvent(event);
        return mUnityPlayer.injectEvent(event);
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (!active) return;
        mUnityPlayer.lowMemory();
    }

    // Stop Unity
    @Override
    public final void onStop() {
        if (!active) {
            super.onStop();
            return;
        }
        // Forced so the player pauses even when canPause refuses. The pause happens before stop.
        pauseUnity(true);
        super.onStop();
        if (mUnityPlayer != null) mUnityPlayer.stop();
        onActivityStop();
        System.gc();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (!active) return;
        onActivityRestart();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!active) return;
        onActivitySaveState(outState);
    }

    /**
     * Pause Unity
     *
     * @param forcePause 是否强制暂停Unity
     */
    public final void pauseUnity(boolean forcePause) {
        if (!resumed) {
            return;
        }

        UnityCondition unityCondition = this.unityCondition;
        // A non-forced pause asks unityCondition. A null condition always allows it.
        if (!forcePause && unityCondition != null && !unityCondition.canPause(this)) {
            return;
        }

        resumed = false;
        mUnityPlayer.pause();
        Log.d("UnityActivity", "Unity Player Pause.");
    }

    /**
     * resume Unity
     *
     * @param forceResume 是否强制恢复Unity
     */
    public final void resumeUnity(boolean forceResume) {
        if (resumed || mUnityPlayer == null) {
            return;
        }
        UnityCondition unityCondition = this.unityCondition;
        if (!forceResume && unityCondition != null && !unityCondition.canResume(this)) {
            return;
        }
        // Set before resume(), so the recovery path below also leaves it true.
        resumed = true;
        try {
            mUnityPlayer.resume();
        } catch (UnsatisfiedLinkError ignored) {
            // Resume failed: recreate the player and let the listener rebuild the view
            mUnityPlayer.quit();
            // The old player is quit and released before a new one is attached, started and
            // resumed. The listener then hands the new player to whoever shows it.
            UnityPlayerProvider.INSTANCE.release();
            attachUnityPlayer();
            mUnityPlayer.start();
            mUnityPlayer.resume();
            UnityRecoveryListener unityRecoveryListener = this.recoveryListener;
            if (unityRecoveryListener != null) {
                unityRecoveryListener.recoverUnity();
            }
        }
        Log.d("UnityActivity", "Unity Player Resume.");
        // Reached on both paths. After recovery it receives the new player.
        UnityLifecycleManager.getInstance().onPlayerResumed(mUnityPlayer);
    }

    @Override
    public void recoverUnity() {
        if (isFinishing()) {
            return;
        }

        // A current UnityFragment takes the new player. Otherwise the Activity's own hook does.
        final Fragment fragment = UnityFragmentHelper.Host.get(this).getCurrentFragment();
        if (fragment instanceof UnityFragment) {
            ((UnityFragment) fragment).onPlayerReady(getUnityPlayer());
        } else {
            attachUnityPlayerView(getUnityPlayer());
        }
    }

    /**
     * Default Unity is run in foreground.
     *
     * @param activity UnityActivity
     * @return {@code true} if the current fragment is a {@link UnityFragment}.
     */
    @Override
    public boolean canResume(UnityActivity activity) {
        // Pause and resume are allowed only while a UnityFragment is current.
        return UnityFragmentHelper.Host.get(this).getCurrentFragment() instanceof UnityFragment;
    }

    /**
     * Default Unity is run in foreground.
     *
     * @param activity UnityActivity
     * @return {@code true} if the current fragment is a {@link UnityFragment}.
     */
    @Override
    public boolean canPause(UnityActivity activity) {
        return UnityFragmentHelper.Host.get(this).getCurrentFragment() instanceof UnityFragment;
    }

    /**
     * Support FragmentCallback.
     */
    public Context wrapContext(Context base) {
        return new UnityFragmentHelper.Host(base, this);
    }

    /**
     * A UnityFragment showing the player becomes the current fragment until its view is destroyed.
     */
    public void attachFragment(@NonNull UnityFragment fragment) {
        UnityFragmentHelper.Host.get(this).setCurrentFragment(fragment);
    }

    public void onFragmentDestroyed() {
        UnityFragmentHelper.Host.get(this).setCurrentFragment(null);
    }

    @NonNull
    public UnityPlayer getUnityPlayer() {
        return this.mUnityPlayer;
    }

    /**
     * onActivityCreate
     *
     * @param savedInstanceState saved instance state
     */
    public abstract void onActivityCreate(Bundle savedInstanceState);

    /**
     * Unity PrepareReady.
     * <br/>
     * if request permissions in this method,
     * you can call {@link #initUnityPlayer}  after request permissions.
     * <br/>
     * Call {@link #initUnityPlayer} directly {@link #attachUnityPlayerView} callback.
     *
     * @param savedInstanceState saved instance state
     */
    public void onUnityPrepare(Bundle savedInstanceState) {
    }

    /**
     * Unity Player is ready.
     */
    public abstract void attachUnityPlayerView(@NonNull UnityPlayer player);

    /**
     * Unity Resume.
     */
    public abstract void onActivityResume();

    /**
     * Unity Pause.
     */
    public abstract void onActivityPause();

    /**
     * Unity Stop
     */
    public abstract void onActivityStop();

    /**
     * Unity Start.
     */
    public abstract void onActivityStart();

    /**
     * Unity Destory.
     */
    public abstract void onActivityDestroy();

    /**
     * Activity restarted after a stop.
     */
    public abstract void onActivityRestart();

    /**
     * Activity state saved.
     */
    public abstract void onActivitySaveState(Bundle outState);
}
