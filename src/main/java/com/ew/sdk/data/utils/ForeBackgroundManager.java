/*
 * Tracks whether any activity is started and drives AppInstallHelper's timing bookkeeping from the
 * activity lifecycle. Once firstInit registers the callbacks, each start and stop moves
 * startedCount. The 0→1 and 1→0 edges set state and notify the foreground or background observers,
 * and the very first start notifies no one. A resume records lastResumeTime and may report and
 * reset the active-time session, while a pause folds the stretch since that resume into the stored
 * totals. Each observer list is guarded by its own lock and walked as a snapshot.
 */
package com.ew.sdk.data.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.common.utils.DLog;
import com.ew.sdk.data.DataAgent;
import com.ew.sdk.plugin.AppStart;

import java.util.ArrayList;

/**
 * 前后台状态管理
 * <p>
 * 监听应用前后台状态变化，并进行相应操作。
 */
public class ForeBackgroundManager {
    /**
     * The holder creates the instance the first time getInstance touches it, and JVM class
     * initialisation makes that happen once.
     */
    public static class HelperSingleton {
        public static ForeBackgroundManager instance = new ForeBackgroundManager();
    }

    /**
     * Application 中已启动的 Activity 计数
     */
    public int startedCount = 0;

    public static ForeBackgroundManager getInstance() {
        return HelperSingleton.instance;
    }

    /**
     * 状态：1 首个 Activity 启动；2 其他 Activity 启动；0 全部停止
     */
    public int state = 0;

    /**
     * Suppresses the foreground notification on the first start, which is a launch rather than a
     * return.
     */
    public boolean firstStart = true;

    /**
     * 最近一次onResume的时间戳
     */
    public long lastResumeTime = System.currentTimeMillis();

    /**
     * 注册 ToBackgroundObserver 的集合
     */
    public final ArrayList<ToBackgroundObserver> backgroundObservers = new ArrayList<>();

    /**
     * 注册 ToForegroundObserver 的集合
     */
    public final ArrayList<ToForegroundObserver> foregroundObservers = new ArrayList<>();

    /**
     * 私有化构造
     */
    private ForeBackgroundManager() {
    }

    /**
     * Each call registers one more callback set, so calling it twice would count every start and
     * stop twice. Until it runs, state stays 0 and isBackground reports true.
     */
    public void firstInit() {

        if (DLog.isDebug()) {
            DLog.d("ForeBackground [- firstInit -]");
        }

        AppStart.mApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The cache is initialised first because setAppInstallTimeAt reads and writes
                // through it.
                CacheManager.init(activity.getApplicationContext());
                AppInstallHelper.setAppInstallTimeAt();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Only the 0→1 edge counts as entering the foreground: with A already started,
                // starting B sets state 2. State also stays 2 when the count later drops back to
                // 1.
                if (startedCount == 1) {
                    state = 1;
                    if (!firstStart) {
                        notifyBackToForegroundObservers();
                    }
                    firstStart = false;
                } else {
                    state = 2;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every later pause measures the foreground stretch from this timestamp.
                lastResumeTime = System.currentTimeMillis();
                if (DLog.isDebug()) {
                    DLog.d("ForeBackground - onActivityResumed: - resumed -" + System.currentTimeMillis());
                }
                //清理session
                if (AppInstallHelper.checkSession()){

                    // The total and date are read before clearActiveTime queues its zeroes, so the
                    // event reports the session that just ended.
                    long activeTime = AppInstallHelper.getAppActiveTime();
                    String activeDate = AppInstallHelper.getAppActiveDate();
                    DataAgent.trackActiveTimeEvent(activeTime, activeDate);
                    AppInstallHelper.clearActiveTime();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The use and active totals both measure from lastResumeTime, so they must be
                // saved here, before the next resume moves it. The pause stamp then feeds the next
                // checkSession.
                AppInstallHelper.saveAppUseTime();
                AppInstallHelper.setActiveTime();
                AppInstallHelper.setAppPauseTime();

                if (DLog.isDebug()) {
                    DLog.d("ForeBackground - onActivityPaused: - paused -" + System.currentTimeMillis());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only a drop to zero means nothing is visible. When switching activities, the new
                // one starts before the old one stops, so the count goes 1, 2, 1.
                startedCount--;
                if (startedCount == 0) {
                    state = 0;
                    notifyForeToBackgroundObservers();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean isBackground() {
        return state == 0;
    }

    /**
     * 注册前台变后台的接口
     */
    public void registerBackgroundObserver(final ToBackgroundObserver toBackgroundObserver) {
        // Registration and removal lock the list they change, so they stay consistent with the
        // snapshot copies the notify methods take.
        synchronized (backgroundObservers) {
            backgroundObservers.add(toBackgroundObserver);
        }
    }

    public void unregisterBackgroundObserver(final ToBackgroundObserver toBackgroundObserver) {
        synchronized (backgroundObservers) {
            backgroundObservers.remove(toBackgroundObserver);
        }
    }

    public void registerForegroundObserver(final ToForegroundObserver toForegroundObserver) {
        synchronized (foregroundObservers) {
            foregroundObservers.add(toForegroundObserver);
        }
    }

    public void unregisterForegroundObserver(final ToForegroundObserver toForegroundObserver) {
        synchronized (foregroundObservers) {
            foregroundObservers.remove(toForegroundObserver);
        }
    }

    /**
     * 后台切换前台监听
     */
    private void notifyBackToForegroundObservers() {
        if (DLog.isDebug()) {
            DLog.d("ForeBackground [backToForeground] ");
        }

        // A copy taken under the list's lock is walked, so observers registered or removed
        // meanwhile, from another thread or from a callback, do not disturb the walk.
        ArrayList<ToForegroundObserver> observers;
        synchronized (foregroundObservers) {
            observers = new ArrayList<>(foregroundObservers);
        }
        for (ToForegroundObserver observer : observers) {
            observer.backToForeground();
        }
    }

    /**
     * 前台切换后台监听
     */

    private void notifyForeToBackgroundObservers() {

        if (DLog.isDebug()) {
            DLog.d("ForeBackground [foreToBackground] ");
        }

        // Runs each time the started count reaches zero. Observers are called one after another on
        // the caller's thread, in registration order.
        ArrayList<ToBackgroundObserver> observers;
        synchronized (backgroundObservers) {
            observers = new ArrayList<>(backgroundObservers);
        }
        for (ToBackgroundObserver observer : observers) {
            observer.foreToBackground();
        }
    }

    /**
     * 前台切后台监听
     */
    public interface ToBackgroundObserver {
        void foreToBackground();
    }

    /**
     * 后台切前台监听
     */
    public interface ToForegroundObserver {
        void backToForeground();

    }

}
