/*
 * Shows pending pushes and refreshes the push data when it is stale, through one shared instance.
 * showPush first shows a notification push if Push has one, then a full-screen option push unless
 * the two are marked mutually exclusive and the notification already appeared. When the network is
 * up and the cached update time is too old, or loading is not complete, it asks BaseAgent for
 * fresh config. The callback for that request rebuilds Campaign and Push from the cached
 * "last_app_cfg" JSON. Offline, only the notification push is tried.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.ew.sdk.adboost.model.Campaign;
import com.ew.sdk.adboost.model.OptionPush;
import com.ew.sdk.adboost.model.Push;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.Constant;
import com.ew.sdk.plugin.InfoUpdateCallback;

import org.json.JSONObject;

public class PushAd {

    /**
     * The holder creates the single instance once, when getInstance first touches the holder
     * class.
     */
    public static class SingletonHolder {
        public final static PushAd instance = new PushAd();
        public static PushAd getInstance() {
            return instance;
        }
    }

    public static PushAd getInstance() {
        return SingletonHolder.getInstance();
    }

    private PushAd() {
    }

    /**
     * 根据通知ui是否存在依次触发push
     * @return true 有push 默认显示优先级别较高即通知
     */
    private boolean pushAction(Context context) {
        boolean hasPush = Push.getInstance().hasPush();
        if (hasPush) { // 通知显示
            Push.showPush(context);
        }
        return hasPush;
    }

    public void showOptPush(Context context) {
        OptionPush.getInstance().show(context);
    }

    public void showPush(final Context context) {
        if (DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            // Both sides of the subtraction are in seconds; for example, now 1000 and a cached 400
            // give a diff of 600.
            long time = System.currentTimeMillis() / 1000;
            long last_update = AppStart.cache.getLong("update_data_time");
            long diff = time - last_update;
            DLog.d("update time diff = " + diff);
            DLog.d("update push time = " + Constant.pushUpdateTime);
            // The notification goes first because whether it was shown decides whether the option
            // push may follow.
            boolean pushShown = pushAction(context);
            // The empty branch leaves the option push unshown when a mutex is set and the
            // notification has already appeared.
            if (OptionPush.getInstance().hasMutex() && pushShown) {
                // 有互斥 通知弹优先 优先级高
            } else {
                if (OptionPush.getInstance().hasOptPush()) { // 非通知之外 全屏弹
                    OptionPush.getInstance().show(context);
                }
            }
            // 加触发update
            if (diff < Constant.pushUpdateTime && Constant.isLoadComplete) {
                // 更新不执行
            } else { // 更新
                // updateInfo replaces the SDK's own update callback; it is put back once this one runs.
                final InfoUpdateCallback sdkCallback = BaseAgent.updateCallback;
                BaseAgent.updateInfo(new InfoUpdateCallback() {
                    @Override
                    public void onCall() {
                        // The old callback is restored first, so it is back in place even if the
                        // early return or the catch below is taken.
                        BaseAgent.updateCallback = sdkCallback;
                        try {
                            String appCfg = AppStart.cache.getString("last_app_cfg");
                            // An empty cached config ends the refresh without touching Campaign or
                            // Push.
                            if (TextUtils.isEmpty(appCfg)){
                                return;
                            }
                            JSONObject json = new JSONObject(appCfg);
                            Campaign.initFromJson();
                            JSONObject cfg = json.optJSONObject("cfg");
                            if (cfg != null) {
                                // Push is reloaded only when the config carries a "cfg" object;
                                // parse errors are logged and swallowed by the catch.
                                Push.getInstance().loadPush(cfg.optString("push"));
                            }
                        } catch (Exception e) {
                            DLog.e(e);
                        }

                    }
                });
            }
        } else {
            // Without a network there is no option push and no refresh; only the notification push
            // is tried.
            pushAction(context);
        }
    }
}
