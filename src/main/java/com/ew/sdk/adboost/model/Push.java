/*
 * Holds the push config and sends push notifications. hasPush requires the switch, the notify
 * flag, the interval to have passed since the last send, and a push campaign. showPush takes the
 * next push campaign, wraps it as JSON in a broadcast PendingIntent to SelfReceiver, posts the
 * notification, records the send time and reports an event. loadPush must run before the checks
 * mean anything, since the config starts empty.
 */
package com.ew.sdk.adboost.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.JsonUtils;
import com.common.utils.NotifyUtil;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.receiver.SelfReceiver;
import com.ew.sdk.adboost.utils.EventUtils;
import com.ew.sdk.plugin.AppStart;

import org.json.JSONObject;

/**
 * The notification push of the config's "push" part: {"notify": 1 to send notifications,
 * "interval": hours between two, "opt": 1 for the full-screen option push, "mutex": 1 when a sent
 * notification skips the option push}. A tap on the notification reaches ReceiverHandler.
 */
public class Push {

    /**
     * Cache key for the time, in milliseconds, of the last notification sent.
     */
    public static final String LAST_PUSH_TIME = "last_push_time";

    private static final Push instance = new Push();

    public JSONObject config = new JSONObject();

    public static Push getInstance() {
        return instance;
    }

    public void loadPush(String pushJson) {
        try {
            // An empty string resets the config to an empty object; invalid JSON is logged and
            // leaves the previous config.
            config = TextUtils.isEmpty(pushJson) ? new JSONObject() : new JSONObject(pushJson);
        } catch (Exception e) {
            DLog.e("push config error", e);
        }
    }

    public boolean hasPush() {
        // Hours are converted to milliseconds: 6 gives 21,600,000. A missing interval reads as 0,
        // so no wait is required.
        long interval = config.optLong("interval") * 3600 * 1000;
        return SelfConstant.pushEnable && config.optInt("notify") == 1
                && System.currentTimeMillis() - AppStart.cache.getLong(LAST_PUSH_TIME) >= interval
                && DataAdapter.hasAdDataByType("push");
    }

    /**
     * Static, and it does not call hasPush, so the caller must do that check first.
     */
    public static void showPush(Context context) {
        try {
            SelfAdData data = DataAdapter.getPushSelfAdData();
            if (data == null) {
                return;
            }
            // The page is marked "push" before serialization, so the receiver gets it with the
            // data.
            data.page = "push";
            Intent intent = new Intent(SelfReceiver.START_REFERRER, null, context, SelfReceiver.class);
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("selfAdData", JsonUtils.toJSON(data));
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new push
            // overwrites the extras of the previous one.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            new NotifyUtil(context).sendMessage(pending, context.getApplicationInfo().icon, null,
                    data.title, data.title, data.sdesc, true, false, false);
            // The send time is recorded only after sendMessage returns without throwing, which
            // starts the next interval.
            AppStart.cache.putLong(LAST_PUSH_TIME, System.currentTimeMillis());
            // The event is reported only when the data agent is present.
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("push", null, "show", data);
            }
        } catch (Exception e) {
            DLog.e("show push error", e);
        }
    }
}
