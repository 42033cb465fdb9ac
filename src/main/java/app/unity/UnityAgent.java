package app.unity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ew.unity.android.GameUtils;

/**
 * Bridge from Unity to the Android side. The thread annotations state which thread a call may
 * arrive on; unannotated methods make no promise.
 */
public interface UnityAgent {
    /**
     * 该方法线程可重入.
     */
    @AnyThread
    boolean isReady();

    /**
     * 该方法未在主线程上调用.
     */
    @WorkerThread
    boolean isFullscreen();

    /**
     * 是否处在debug模式.
     * <p>
     * 该方法线程可重入.
     */
    @AnyThread
    boolean isDebug();

    void unityMessage(@NonNull String msg);

    /**
     * 该方法线程可重入.
     */
    @AnyThread
    void unityCall(int key, @NonNull NativeArgs args);

    /**
     * Both implementations here complete the callback exactly once, with null.
     */
    void unityCallCallback(int key, @NonNull NativeArgs args, @NonNull GameUtils.NativeCallback callback);

    /**
     * 该方法线程可重入.
     */
    @AnyThread
    @Nullable
    NativeSerializable unityCallReturn(int key, @NonNull NativeArgs args);

    /**
     * 该方法线程可重入.
     */
    @AnyThread
    void callShop(int type);

    /**
     * 该方法未在主线程上调用.
     */
    @WorkerThread
    void callIncentiveVideo(int key, int state, @Nullable String msg);

    /**
     * 该方法未在主线程上调用.
     *
     * @param path     路径
     * @param media    媒体
     * @param platform platform
     * @param shortCut shortCut
     */
    @WorkerThread
    void share(String path, int media, int platform, boolean shortCut);

    /**
     * 该方法未在主线程上调用.
     *
     * @param path  路径
     * @param media 媒体
     * @param isBoard isBoard
     */
    @WorkerThread
    void save(String path, int media, boolean isBoard);

    /**
     * Must return a non-null Rect even when there is nothing to report.
     */
    @NonNull
    Rect createRect(int top, int bottom);

    void unityStarted();

    void returnHome(int state, long code);
}
