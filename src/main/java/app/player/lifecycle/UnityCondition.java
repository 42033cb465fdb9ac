package app.player.lifecycle;

import com.cyroren.unity.UnityActivity;

/**
 * Decides whether the Unity player may be resumed or paused when it is not forced.
 */
public interface UnityCondition {
    /**
     * Consulted only for a resume that is not forced.
     */
    boolean canResume(UnityActivity activity);

    boolean canPause(UnityActivity activity);
}
