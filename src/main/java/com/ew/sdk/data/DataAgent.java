/*
 * Keeps the SDK's statistics: it records install and use time through AppInstallHelper, and turns
 * each event into a JSON report posted to the log server. Every report runs on EventTask's single
 * thread, so reports go out in the order they were tracked, and onExit relies on that order to
 * wait for the last ones.
 */
package com.ew.sdk.data;

import android.app.Activity;
import android.content.Context;

import com.common.utils.DLog;
import com.common.utils.http.HttpUtils;
import com.ew.sdk.data.statistics.EventTask;
import com.ew.sdk.data.utils.AppInstallHelper;
import com.ew.sdk.data.utils.CacheManager;
import com.ew.sdk.data.utils.ForeBackgroundManager;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's statistics: session and use time bookkeeping, and events reported to the SDK's log
 * server as {"appkey", "pkg", "event", "time" (ms), "params": {name: value}}.
 */
public class DataAgent {

    /**
     * Seconds in the background after which the next resume starts a new session.
     */
    public static int sessionLimit = 30;

    /**
     * Only initGaAnalySwitch sets it in this class.
     */
    public static boolean gaAnalySwitch = false;

    private static boolean started = false;

    public static synchronized void initData(Context app) {
        // The cache is set up on every call, while the install time and foreground tracking start
        // once per process.
        CacheManager.init(app);
        if (!started) {
            started = true;
            AppInstallHelper.setAppInstallTimeAt();
            ForeBackgroundManager.getInstance().firstInit();
        }
    }

    public static void onCreate(Activity activity) {
        // Only the event name is reported, with an empty params object.
        trackEvent("app_start", null);
    }

    /**
     * Resume and pause are counted by ForeBackgroundManager's activity callbacks.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * The app exits right after this: it waits until the event task, which runs its work in
     * order, has saved the use time and sent app_exit.
     */
    public static void onExit(Context context) {
        AppInstallHelper.saveAppUseTime();
        trackEvent("app_exit", null);
        try {
            // An empty task: get blocks until the single-thread executor reaches it, which means
            // every task submitted before, app_exit's report among them, has finished.
            EventTask.submitTask(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (Exception e) {
            // An interrupted or failed wait is only logged, and the exit goes on.
            DLog.e("onExit error", e);
        }
    }

    public static void initGaAnalySwitch(Context context, boolean isOpen) {
        gaAnalySwitch = isOpen;
    }

    public static long getAppInstallTime() {
        return AppInstallHelper.getAppInstallTime();
    }

    public static long getAppUseTime() {
        return AppInstallHelper.getAppUseTime();
    }

    public static void trackActiveTimeEvent(long activeSeconds, String activeDate) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("active_time", String.valueOf(activeSeconds));
        if (activeDate != null) {
            params.put("active_date", activeDate);
        }
        trackEvent("active_time", params);
    }

    public static void trackGoogleEvent(String utmSource, String utmMedium, String utmTerm, String utmContent, String utmCampaign) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        String[] keys = {"utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"};
        String[] values = {utmSource, utmMedium, utmTerm, utmContent, utmCampaign};
        for (int i = 0; i < keys.length; i++) {
            // Missing values are skipped because ConcurrentHashMap takes no nulls; with only
            // source and medium given, params holds just those two keys.
            if (values[i] != null) {
                params.put(keys[i], values[i]);
            }
        }
        trackEvent("install_referrer", params);
    }

    public static void trackEvent(final String eventName, final Map<String, String> value) {
        // Taken at the call, not when the queued task runs, so the time is when the event
        // happened.
        final long time = System.currentTimeMillis();
        EventTask.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject event = new JSONObject();
                    event.put("appkey", Constant.appkey);
                    event.put("pkg", AppStart.mApp.getPackageName());
                    event.put("event", eventName);
                    event.put("time", time);
                    // A null map sends an empty params object rather than omitting the key.
                    event.put("params", new JSONObject(value == null ? new ConcurrentHashMap<String, String>() : value));
                    HttpUtils.post(Constant.getUrlLog(Constant.currentDomain), event.toString());
                } catch (Exception e) {
                    // A failed build or post is only logged, and the event is not sent again.
                    DLog.e("trackEvent error: " + eventName, e);
                }
            }
        });
    }
}
