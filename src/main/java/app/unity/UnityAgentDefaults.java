/*
 * Gives fallback behavior for each UnityAgent operation as a static method that takes the agent as
 * its first parameter and ignores it. An agent forwards to these for calls it does not handle
 * itself. The three boolean queries answer false, unityCallReturn gives null and createRect gives
 * a zero Rect. The remaining void methods do nothing, except unityCallCallback, which completes
 * its callback.
 */
package app.unity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ew.unity.android.GameUtils;

final public class UnityAgentDefaults {
    @WorkerThread
    public static boolean isFullscreen(final UnityAgent agent) {
        return false;
    }

    @AnyThread
    public static boolean isReady(final UnityAgent agent) {
        return false;
    }

    @AnyThread
    public static boolean isDebug(final UnityAgent agent) {
        return false;
    }

    /**
     * Drops the message with no processing.
     */
    public static void unityMessage(final UnityAgent agent, final String message) {

    }

    @AnyThread
    public static void unityCall(final UnityAgent agent, final int key, final NativeArgs args) {

    }

    public static void unityCallCallback(final UnityAgent agent, final int key, final NativeArgs args, final GameUtils.NativeCallback callback) {
        // Completes the callback at once with a null result, so a caller waiting on it still gets
        // an answer even though no work is done.
        callback.complete(null);
    }

    @Nullable
    @AnyThread
    public static NativeSerializable unityCallReturn(final UnityAgent agent, final int key, final NativeArgs args) {
        // Callers must handle null, as the @Nullable on the return marks.
        return null;
    }

    @AnyThread
    public static void callShop(final UnityAgent agent, final int type) {

    }

    @WorkerThread
    public static void callIncentiveVideo(final UnityAgent agent, final int key, final int state, final String msg) {

    }

    @WorkerThread
    public static void share(final UnityAgent agent, final String path, final int media, final int platform, final boolean shortCut) {

    }

    @WorkerThread
    public static void save(final UnityAgent agent, final String path, final int media, final boolean isBoard) {

    }

    /**
     * Ignores top and bottom and always returns a new all-zero Rect, never null.
     */
    @NonNull
    public static Rect createRect(final UnityAgent agent, final int top, final int bottom) {
        return new Rect();
    }

    public static void returnHome(final UnityAgent agent, final int state, final long code) {

    }

    public static void unityStarted(final UnityAgent agent) {

    }
}
