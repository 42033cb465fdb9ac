/*
 * Holds the static entry points that native code calls. Most of them forward to whichever
 * UnityAgent gameProxy holds at that moment, which starts as a DefaultGameBridge whose methods
 * delegate to UnityAgentDefaults. Pointer arguments are wrapped in NativeDataReader and
 * NativeArgs. Results are serialized through NativeDataWriter, and the buffer pointer is returned,
 * with 0 meaning no value. nAb sets isGameReady, which isUnityLoaded reports, and a lazily created
 * main-looper Handler backs runOnMainThread.
 */
package com.ew.unity.android;

import app.unity.AppContextHolder;
import app.unity.NativeArgs;
import app.unity.NativeSerializable;
import app.unity.Rect;
import app.unity.UnityAgent;
import app.unity.UnityAgentDefaults;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.nio.ByteBuffer;

public final class GameUtils {

    /**
     * Besides being the initial agent, this instance is the lock that getMainHandler synchronizes
     * on.
     */
    public static final DefaultGameBridge defaultBridge = new DefaultGameBridge();
    /**
     * 游戏与Unity交互桥梁
     */
    public static UnityAgent gameProxy = defaultBridge;

    @NonNull
    public static Application getContext() {
        return AppContextHolder.getApplication();
    }

    public static boolean isGameReady = false;
    public static Handler mainHandler = null;

    @NonNull
    public static Handler getMainHandler() {
        // Creation is checked twice. The outer check skips locking once the Handler exists, and
        // the inner check under the lock keeps a thread that lost the race from creating a second
        // Handler.
        if (mainHandler == null) {
            synchronized (defaultBridge) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    @Keep
    public static native void testMethod();

    public static void loadNativeLibrary() {
        // The native methods of this class, NativeDataReader and NativeDataWriter can only be
        // bound after this library is loaded.
        System.loadLibrary("unity-agent");
    }

    public static boolean isUnityLoaded() {
        return isGameReady;
    }

    @Keep
    public static void msgCallback(int what, int statusCode, ByteBuffer message, byte resCode) {
        // The status, payload buffer and result code are passed on unchanged.
        UnityMessageCenter.dispatchMessage(what, statusCode, message, resCode);
    }

    @Keep
    public static boolean nAa() {
        return gameProxy.isReady();
    }

    @Keep
    public static void nAb() {
        // The flag is set before forwarding, so isUnityLoaded() already returns true while the bridge
        // handles the start.
        isGameReady = true;
        gameProxy.unityStarted();
    }

    @Keep
    public static void nAc(int id) {
        gameProxy.callShop(id);
    }

    @Keep
    public static boolean nAd() {
        return gameProxy.isFullscreen();
    }

    @Keep
    public static void nAe(String title, int btflag, int iwflag, boolean isFull) {
        gameProxy.share(title, btflag, iwflag, isFull);
    }

    @Keep
    public static void nAf(String btn, int right, boolean isFull) {
        gameProxy.save(btn, right, isFull);
    }

    @Keep
    public static void nAg(int screen, long ptr) {
        gameProxy.returnHome(screen, ptr);
    }

    @Keep
    public static boolean nAh() {
        return gameProxy.isDebug();
    }

    @Keep
    public static void nAi(int screen, int admode, String video) {
        gameProxy.callIncentiveVideo(screen, admode, video);
    }

    @Keep
    public static void nAj(int id, long ptr) {
        // The pointer is wrapped as a reader so the agent can pull typed arguments through
        // NativeArgs.
        gameProxy.unityCall(id, new NativeArgs(new NativeDataReader(ptr)));
    }

    @Keep
    public static long nAk(int id, long ptr) {
        NativeSerializable serializable = gameProxy.unityCallReturn(id, new NativeArgs(new NativeDataReader(ptr)));
        // A null result returns 0 to native code as no value.
        if (serializable == null) {
            return 0;
        }
        NativeDataWriter writer = new NativeDataWriter();
        serializable.writeTo(writer);
        // takeBuffer must run before release, because release zeroes nativePtr and a later
        // takeBuffer would return 0. Release then destroys only the writer handle.
        long writePtr = writer.takeBuffer();
        writer.release();
        return writePtr;
    }

    @Keep
    public static void nAl(int id, long argsPtr, long callbackPtr) {
        // The NativeCallback keeps the id and callback pointer, so the agent can answer later
        // through complete.
        gameProxy.unityCallCallback(id, new NativeArgs(new NativeDataReader(argsPtr)), new NativeCallback(id, callbackPtr));
    }

    /**
     * Receives the request id, the callback pointer and a serialized result pointer, or 0 when
     * there is no result.
     */
    @Keep
    public static native void nAm(int id, long callbackPtr, long returnPtr);

    @Keep
    public static void nAn(String message) {
        gameProxy.unityMessage(message);
    }

    @Keep
    public static int[] nAo(int width, int spacing) {
        Rect rect = gameProxy.createRect(width, spacing);
        // The Rect is flattened in the order left, top, right, bottom. For example, a rect with
        // left 0, top 10, right 100 and bottom 60 becomes {0, 10, 100, 60}.
        return new int[]{rect.left, rect.top, rect.right, rect.bottom};
    }

    /**
     * Passed to unityCallCallback so a result can be delivered after that call returns.
     */
    public static class NativeCallback {
        public final long callbackPtr;
        public final int requestId;

        public NativeCallback(int id, long ptr) {
            callbackPtr = ptr;
            requestId = id;
        }

        public final <T extends NativeSerializable> void complete(@Nullable T response) {
            // A null response is reported as return pointer 0. Otherwise the response is
            // serialized with the same take-then-release order as nAk.
            if (response == null) {
                nAm(requestId, callbackPtr, 0);
            } else {
                NativeDataWriter writer = new NativeDataWriter();
                response.writeTo(writer);
                final long writePtr = writer.takeBuffer();
                writer.release();
                nAm(requestId, callbackPtr, writePtr);
            }
        }
    }

    public static void runOnMainThread(@NonNull Runnable action) {
        // Compares loopers. On the main thread the action runs before this returns; elsewhere it
        // is queued on the main Handler and this returns at once.
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            action.run();
        } else {
            getMainHandler().post(action);
        }
    }

    /**
     * Default agent: every method passes itself to the matching UnityAgentDefaults method along
     * with its arguments.
     */
    public static class DefaultGameBridge implements UnityAgent {
        @NonNull
        @Override
        public Rect createRect(int top, int bottom) {
            return UnityAgentDefaults.createRect(this, top, bottom);
        }

        @AnyThread
        @Override
        public void callShop(int type) {
            UnityAgentDefaults.callShop(this, type);
        }

        @Override
        public void unityStarted() {
            UnityAgentDefaults.unityStarted(this);
        }

        @WorkerThread
        @Override
        public void callIncentiveVideo(int screenId, int rewardType, @Nullable String statsTag) {
            UnityAgentDefaults.callIncentiveVideo(this, screenId, rewardType, statsTag);
        }

        @Override
        public void returnHome(int screen, long data) {
            UnityAgentDefaults.returnHome(this, screen, data);
        }

        @AnyThread
        @Override
        public void unityCall(int group, @NonNull NativeArgs args) {
            UnityAgentDefaults.unityCall(this, group, args);
        }

        @Override
        public void unityCallCallback(int group, @NonNull NativeArgs args, @NonNull NativeCallback callback) {
            UnityAgentDefaults.unityCallCallback(this, group, args, callback);
        }

        @Override
        public void unityMessage(@NonNull String message) {
            UnityAgentDefaults.unityMessage(this, message);
        }

        @WorkerThread
        @Override
        public void share(String path, int media, int platform, boolean shortCut) {
            UnityAgentDefaults.share(this, path, media, platform, shortCut);
        }

        @WorkerThread
        @Override
        public void save(String path, int media, boolean isBoard) {
            UnityAgentDefaults.save(this, path, media, isBoard);
        }

        @AnyThread
        @Override
        public boolean isReady() {
            return UnityAgentDefaults.isReady(this);
        }

        @AnyThread
        @Nullable
        @Override
        public NativeSerializable unityCallReturn(int group, @NonNull NativeArgs args) {
            return UnityAgentDefaults.unityCallReturn(this, group, args);
        }

        @WorkerThread
        @Override
        public boolean isFullscreen() {
            return UnityAgentDefaults.isFullscreen(this);
        }

        @AnyThread
        @Override
        public boolean isDebug() {
            return UnityAgentDefaults.isDebug(this);
        }

    }
}
