/*
 * Keeps app timing figures in the disk cache under fixed keys: an install timestamp in seconds, a
 * running used-time total in seconds, the last pause time in milliseconds, a running active-time
 * total in seconds, and a session start date string. Writes are queued through
 * CacheManager.saveAsync while reads go straight to CacheManager.getCache, so a read right after a
 * save may still see the old value. A pause folds the time since the last resume into the totals
 * and records the pause. A resume uses checkSession to decide whether to report the active total
 * and reset it. Every method swallows exceptions and falls back to 0, false, an empty string or no
 * write.
 */
package com.ew.sdk.data.utils;

import com.common.utils.DLog;
import com.ew.sdk.data.DataAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用安装信息 - 辅助类。支持获取首次安装时间戳、计算活跃时间、设置安装时间等。
 */
public class AppInstallHelper {

    private static final String AppInstallTimeKey = "YiFans_AppInstallTime";

    /**
     * Queues a write only while getAppInstallTime reports 0, that is while nothing is stored, so
     * the first value stays in place. Returning true means the write was queued, not that it has
     * reached disk.
     */
    public static boolean setAppInstallTimeAt() {
        // set install time at only once
        boolean flag = false;
        if (getAppInstallTime() == 0) {
            try {
                CacheManager.saveAsync(AppInstallTimeKey, (System.currentTimeMillis() / 1000));
                flag = true;
            } catch (Exception e) {
            }
        }
        return flag;
    }

    /**
     * Returns 0 when the key is absent, the cache is not initialised, or the value is not a Long.
     */
    public static long getStoredAppInstallTime() {
        long time = 0;
        try {
            if (null != CacheManager.getCache(AppInstallTimeKey)) {
                time = (Long) CacheManager.getCache(AppInstallTimeKey);
            }
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * Returns seconds elapsed since install, not the timestamp itself: stored 1000 and now 1600
     * gives 600. 0 means nothing is stored.
     */
    public static long getAppInstallTime() {
        long storeTime = getStoredAppInstallTime();
        if (storeTime == 0) {
            return 0;
        }

        long nowTime = (System.currentTimeMillis() / 1000);
        return nowTime - storeTime;
    }


    // ===========================================

    public final static String AppUsedTimeKey = "YiFans_AppUsedTime";

    /**
     * Overwrites the stored total with the stored value plus the current stretch, so it must run
     * before lastResumeTime moves or that stretch is lost.
     */
    public static boolean saveAppUseTime() {
        long curTime = getAppUseTime();
        try {
            CacheManager.saveAsync(AppUsedTimeKey, curTime);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public static long getAppUseTime() {
        long curTime = 0;
        // Adds 300 ms before the integer division, so 2,750 ms since resume counts as (2750 + 300)
        // / 1000 = 3 seconds, and then adds the stored total. Any exception gives 0, not a partial
        // sum.
        try {
            // 防止计算异常
            curTime = (System.currentTimeMillis() - ForeBackgroundManager.getInstance().lastResumeTime + 300) / 1000;
            long useTime = 0;
            if (null != CacheManager.getCache(AppUsedTimeKey)) {
                useTime = (Long) CacheManager.getCache(AppUsedTimeKey);
            }
            curTime = curTime + useTime;
        } catch (Exception e) {
            curTime = 0;
        }
        return curTime;
    }


    // ===========================================
    public final static String AppPauseTimeKey = "YiFans_AppPauseTime";

    /**
     * Stores milliseconds, unlike the install time, because checkSession compares against this
     * value in milliseconds.
     */
    public static void setAppPauseTime() {
        try {
            CacheManager.saveAsync(AppPauseTimeKey, System.currentTimeMillis());
        } catch (Exception e) {

        }
    }

    public static long getAppPauseTime() {
        long pauseTime = 0;
        try {
            if (null != CacheManager.getCache(AppPauseTimeKey)) {
                pauseTime = (Long) CacheManager.getCache(AppPauseTimeKey);
            }
        } catch (Exception e) {

        }
        return pauseTime;
    }


    // ===========================================

    public final static String AppActiveTimeKey = "YiFans_AppActiveTime";
    public final static String AppActiveDateKey = "YiFans_AppActiveDate";

    public static void setActiveTime(){
        long activeTime = calcAppActiveTime();
        try {
            CacheManager.saveAsync(AppActiveTimeKey, activeTime);
            if (DLog.isDebug()) {
                DLog.d("Statistics setActiveTime => active_time: " + activeTime);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts a new session: the pause time and active total become 0, and the current local time,
     * down to milliseconds, becomes the session date.
     */
    public static void clearActiveTime(){
        try {
            CacheManager.saveAsync(AppPauseTimeKey, 0L);
            CacheManager.saveAsync(AppActiveTimeKey, 0L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
            String activeDate = sdf.format(new Date());
            CacheManager.saveAsync(AppActiveDateKey, activeDate);
        } catch (Exception e) {
        }

    }
    /**
     * 计算应用活跃时长
     * @return 活跃时长（秒）
     */
    public static long calcAppActiveTime(){
        long curTime = 0;
        try {
            // 防止计算异常
            long lastResumeTime = ForeBackgroundManager.getInstance().lastResumeTime;
            // There is no 300 ms offset here, so 2,750 ms since resume adds 2 seconds to the
            // stored active total.
            long useTime = (System.currentTimeMillis() - lastResumeTime) / 1000;
            long activeTime = getAppActiveTime();
            curTime = activeTime + useTime;
        } catch (Exception e) {
        }
        return curTime;
    }


    /**
     * 获取应用的活跃时长
     * @return  活跃时长
     */
    public static long getAppActiveTime() {
        long activeTime = 0;
        try {
            if (null != CacheManager.getCache(AppActiveTimeKey)) {
                activeTime = (Long) CacheManager.getCache(AppActiveTimeKey);
            }
        } catch (Exception e) {
        }
        return activeTime;
    }

    /**
     * 检查session是否超限
     * @return true: session超限；false： session未超限
     */
    public static boolean checkSession() {
        boolean flag = false;
        try {
            // A missing session date means no session has begun, so one is started first. Those
            // writes are queued, so the pause read below may not see them yet.
            if (null == CacheManager.getCache(AppActiveDateKey)){
                clearActiveTime();
            }
            // True when the time since the stored pause exceeds DataAgent.sessionLimit seconds:
            // with a limit of 30, a pause 45,000 ms ago gives true. A stored 0, as clearActiveTime
            // writes, makes the gap the whole clock value, so it is also true.
            if (null != CacheManager.getCache(AppPauseTimeKey)) {
                long pauseTime = (Long) CacheManager.getCache(AppPauseTimeKey);
                // 检查session 是否超时
                if (System.currentTimeMillis() - pauseTime > DataAgent.sessionLimit * 1000L) {
                    flag = true;
                }
            }
        } catch (Exception e) {
        }
        return flag;

    }

    public static String getAppActiveDate(){
        String activeDate = "";
        try {
            // Yields null, not the empty default, when getCache returns null for a missing key or
            // an uninitialised cache.
            activeDate = (String)CacheManager.getCache(AppActiveDateKey);
        }catch(Exception e){
        }
        return activeDate;

    }

}
