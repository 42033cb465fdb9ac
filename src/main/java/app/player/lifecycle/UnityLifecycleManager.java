package app.player.lifecycle;

import com.unity3d.player.UnityPlayer;

/**
 * Follows the host window's focus, and gives a player that resumes while the window has focus
 * that focus again.
 */
public final class UnityLifecycleManager {
    private static final UnityLifecycleManager instance = new UnityLifecycleManager();

    /**
     * Volatile so a focus change made on one thread is seen by the next onPlayerResumed on
     * another.
     */
    private volatile boolean windowFocus;

    public static UnityLifecycleManager getInstance() {
        return instance;
    }

    public void setWindowFocus(boolean hasFocus) {
        windowFocus = hasFocus;
    }

    public void onPlayerResumed(UnityPlayer player) {
        // Focus is replayed only when the window has it; a lost focus is never sent from here.
        if (windowFocus) {
            player.windowFocusChanged(true);
        }
    }
}
