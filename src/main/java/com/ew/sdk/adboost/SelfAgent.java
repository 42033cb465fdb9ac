/*
 * Static entry point for the self-promotion ads, covering activity lifecycle hooks, coin settings,
 * push enabling and the icon, more, push, native, offer, exit and task features. onCreate runs a
 * one-time setup: it stamps the start time, restores the push switch, notes whether the launch
 * came from a notification, loads task data, detects a data agent class and registers a package
 * receiver. onResume checks task rewards and reports a notification click once per push time. Most
 * has/get methods first pass through adCtrl, which blocks on no network, an app delay or a
 * condition rule, and they then return false or null.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.MiscUtils;
import com.ew.sdk.adboost.adapter.IconAdapter;
import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.adboost.listener.IconClickListener;
import com.ew.sdk.adboost.model.AdConfig;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.receiver.PackageReceiver;
import com.ew.sdk.adboost.utils.EventUtils;
import com.ew.sdk.adboost.utils.TaskUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.TaskActiveListener;
import com.ew.sdk.utils.ConditionUtils;

import java.util.ArrayList;
import java.util.List;

public class SelfAgent {

    /**
     * Set by the first onCreate; later calls skip the setup block and only forward to IconManager.
     */
    public static boolean isInit;

    public static TaskActiveListener activeListener;
    /**
     * Push time of the last notification click already reported, so resuming with the same intent
     * does not report it again.
     */
    public static long push_time;

    public static PackageReceiver packageReceiver;

    public static void initData(Context context) {
        AdConfig.initFromJson();
    }

    public static void onCreate(Activity activity) {
        if (!isInit) {
            // The flag is set before the cache check, so the block below runs at most once per
            // class load.
            isInit = true;

            if (AppStart.cache == null) {
                if (DLog.isDebug()) {
                    DLog.d("AppStart.cache is null -> return!");
                }
                return;
            }
            AppStart.cache.putLong("last_app_start_time", System.currentTimeMillis());

            // The stored value uses 1 for enabled and 2 for disabled; any value not above zero
            // leaves SelfConstant.pushEnable unchanged.
            int app_push_enable = AppStart.cache.getInt("app_push_enable");
            if (app_push_enable > 0) {
                SelfConstant.pushEnable = (app_push_enable == 1);
            }

            Intent intent = activity.getIntent();
            if (intent != null) {
                // Records whether the activity was opened by a notification click.
                SelfConstant.hasPushInterstitial = intent.getBooleanExtra("push_intent_click", false);

                DLog.d("from notify = " + SelfConstant.hasPushInterstitial);
            }

            TaskUtils.initTaskData();

            try {
                // The class name is built from this package name, so com.ew.sdk.adboost becomes
                // com.ew.sdk.data.DataAgent; if that class exists, hasDataAgent is set, and that
                // flag gates event reporting in the banner adapter.
                String dataAgent = SelfAgent.class.getPackage().getName().replace("adboost", "data.DataAgent");
                if (MiscUtils.checkClass(dataAgent)) {
                    SelfConstant.hasDataAgent = true;
                }
            } catch (Exception e) {
                DLog.e(e);
            }

            // The receiver is built on the application object and registered once, inside the
            // one-time block.
            packageReceiver = new PackageReceiver(AppStart.mApp);
            packageReceiver.register();

        }
        // Runs on every onCreate, outside the one-time block.
        IconManager.getInstance().onCreate(activity);
    }

    public static void onResume(Activity activity) {
        // task
        exeActiveTaskReward();

        Intent intent = activity.getIntent();
        if (intent != null) {
            boolean clicked = intent.getBooleanExtra("push_intent_click", false);
            long pushTime = intent.getLongExtra("push_time", 0);
            // Event 2 is sent only for a click with a nonzero push time that differs from the last
            // one; for example, pushTime 5000 is reported and stored, and a second resume with the
            // same intent sends nothing.
            if (clicked) {
                if (pushTime != 0) {
                    if (pushTime == push_time) {

                    } else {
                        DLog.d("pushEvent: 2222222222");
                        EventUtils.eventPush(2);
                        push_time = pushTime;
                    }
                }
            }
        }
    }

    public static void onDestroy(Activity activity) {
        IconManager.getInstance().onDestroy(activity);
    }

    //-------------------------------------公共部分-----------------------------------------------

    /**
     * 是否到任务条件
     * @return
     */
    public static boolean getCheckResult() {
        return ConditionUtils.conditionResult();
    }

    /**
     * 是否设置检测标签
     * @return
     */
    public static boolean getCheckCtrl() {
        // Uses the default tag "check_ctrl".
        return getCheckCtrl("check_ctrl");
    }

    /**
     * 根据标签检测
     * @return
     */
    public static boolean getCheckCtrl(String type){
        return ConditionUtils.checkCtrl(type);
    }


    /**
     * 设置自己的兑币单位
     *
     * @param coinUnit
     */
    public static void setCoinUnit(String coinUnit) {
        SelfConstant.currencyUnit = coinUnit;
    }

    /**
     * 兑币汇率设置
     *
     * @param exchange
     */
    public static void setCoinCurrency(float exchange) {
        SelfConstant.exchange = exchange;
    }

    public static float getCoinCurrency() {
        return SelfConstant.exchange;
    }

    /**
     * 任务激活侦听
     *
     * @param listener
     */
    public static void setTaskActivedListener(TaskActiveListener listener) {
        SelfAgent.activeListener = listener;
    }


    //------------------------- PUSH Delay Control -------------------------
    /**
     * 设置是否允许推送，并保存到缓存
     * @param enable
     */
    public static void setPushEnable(boolean enable) {
        SelfConstant.pushEnable = enable;

        // Persisted as 1 or 2 so that onCreate can tell a saved choice apart from no value;
        // AppStart.cache must be non-null here.
        AppStart.cache.putInt("app_push_enable", enable ? 1 : 2);
    }

    //----------------------------ICON------------------------------
    /**
     * 检测是否含有icon
     *
     * @return
     */
    public static boolean hasIcon() {
        return IconManager.getInstance().hasIcon();
    }

    /**
     * The try covers only the hasIcon check and the posting; the Runnable runs later on the UI
     * thread, outside it.
     */
    public static void showIcon(final Activity activity, final int width, final int height, final int x, final int y, final IconClickListener listener) {
        try {
            if (hasIcon()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IconManager.getInstance().showIcon(activity, width, height, x, y, listener);
                    }
                });
            }
        } catch (Exception e) {
            DLog.e("showIcon error", e);
        }
    }

    public static void hideIcon(Activity activity) {
        // Unlike showIcon, the try here sits inside the Runnable, so errors thrown on the UI
        // thread are logged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    IconManager.getInstance().hideIcon();
                } catch (Exception e) {
                    DLog.e("hideIcon error", e);
                }
            }
        });
    }

    public static void iconClick() {
        try {
            IconAdapter.adIconClick();
        } catch (Exception e) {
            DLog.e("iconClick error", e);
        }
    }

    //----------------------------MORE------------------------------

    public static boolean hasMore() {
        return MoreAd.getInstance().hasMore();
    }

    public static void showMore() {
        try {
            if (hasMore()) {
                MoreAd.getInstance().show();
            }
        } catch (Exception e) {
            DLog.e("showMore error", e);
        }
    }

    //----------------------------PUSH------------------------------

    public static boolean hasPush() {
        // adCtrl returns true to block, so a blocked push reports false.
        if (adCtrl("push", null)) {
            return false;
        }
        return DataAdapter.hasAdDataByType("push");
    }

    public static void showPush(Context context) {
        try {
            if (!hasPush()) {
                return;
            }
            // Only the full-screen option push is shown here; the notification and refresh path of
            // PushAd.showPush is not used.
            PushAd.getInstance().showOptPush(context);
        } catch (Exception e) {
            DLog.e("showPush error", e);
        }
    }

    //----------------------------NATIVE------------------------------

    /**
     * 根据 page 获取对应 native 数据
     *
     * @param page
     * @return
     */
    public static NativeAdData getNativeAdData(String page) {
        // When not blocked, a wrapper is always created, whatever DataAdapter returns, so null
        // data is passed on to setSelfAdData.
        if (adCtrl("native", page)) {
            return null;
        }

        SelfAdData data = DataAdapter.getNextSelfAdData("native");
        NativeAdData nativeAdData = new NativeAdData();
        nativeAdData.setSelfAdData(data, "native");
        return nativeAdData;
    }

    public static NativeAdData getNativeAdData() {
        return getNativeAdData(null);
    }

    /**
     * 根据类型获取指定数量的 native 数据
     *
     * @param type
     * @param size
     * @return
     */
    public static List<NativeAdData> getSelfNativeAdData(String type, int size) {
        // Returns null when blocked but an empty list when DataAdapter has nothing, so callers
        // must handle both cases.
        if (adCtrl("selfnative", null)) {
            return null;
        }

        List<SelfAdData> selfAdDataList = DataAdapter.getNextSelfNativeData(type, size);
        List<NativeAdData> nativeAdDataList = new ArrayList<>();
        if (selfAdDataList != null) {
            for (SelfAdData data : selfAdDataList) {
                NativeAdData nativeAdData = new NativeAdData();
                nativeAdData.setSelfAdData(data, "selfnative");
                nativeAdDataList.add(nativeAdData);
            }
        }
        return nativeAdDataList;
    }

    //----------------------------OFFER------------------------------

    public static boolean hasOffer() {
        // Task type 0 places no task restriction.
        return hasOffer(0);
    }

    public static boolean hasOffer(int taskType) {
        if (adCtrl("offer", null)) {
            return false;
        }
        return OfferAd.getInstance().hasOffer(taskType);
    }

    /**
     * @param taskType 0 无限制
     */
    public static void showOffer(int taskType) {
        try {
            if (!hasOffer(taskType)) {
                DLog.d("task !hasOffer");
                return;
            }
            OfferAd.getInstance().show(taskType);
        } catch (Exception e) {
            DLog.e("showOffer error", e);
        }
    }

    //----------------------------EVENT [ action | page ]-----------------------------------
    public static boolean adCtrl(String event,String action) {
        // The checks run in order and the first one that blocks wins; offline returns true before
        // the delay and condition rules are consulted, and action is passed on as the page.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            DLog.d(event + " page=" + action + " net connection is disabled");
            return true;
        }

        if(AppStart.getInstance().isDelay()){
            return true;
        }

        if (ConditionUtils.adCtrl(event, action, null)) {
            return true;
        }
        return false;
    }

    //----------------------------EXIT------------------------------

    public static void showExit(final Activity activity, final ExitListener listener) {
        DLog.d("hasShowExit=" + ExitAd.getInstance().hasShowExit);
        // Once hasShowExit is set, the call returns without invoking the listener.
        if (ExitAd.getInstance().hasShowExit) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For a finishing activity the listener's onExit is called directly instead of
                    // showing the exit ad.
                    if (activity == null || activity.isFinishing()) {
                        if (listener != null) {
                            listener.onExit();
                        }
                        return;
                    }
                    ExitAd.getInstance().setAdListener(listener);
                    ExitAd.getInstance().show();
                } catch (Exception e) {
                    DLog.e("showExit error", e);
                }
            }
        });

    }

    //---------------------------Task-------------------------------

    public static void setOfferNotShowCoins() {
        SelfConstant.showCoins = false;
    }

    public static boolean hasTask(String feature) {
        // Both task checks are gated by the "offer" rule.
        if (adCtrl("offer", null)) {
            return false;
        }

        return DataAdapter.hasTask(feature);
    }

    /**
     * 是否有跟踪任务
     *
     * @return
     */
    public static boolean hasFollowTask() {
        if (adCtrl("offer", null)) {
            return false;
        }

        return DataAdapter.hasFollowTask();
    }

    public static void clickTask(String feature, int taskId) {
        // Clicks are passed on with no adCtrl gate.
        DataAdapter.clickTask(feature, taskId);
    }

    public static void exeActiveTaskReward() {
        TaskUtils.checkTask(null);
    }

    public static String getOnlineParam(String paramsName) {
        return AdConfig.getInstance().getAppParams(paramsName);
    }

    public static void exeActiveTaskReward(TaskActiveListener activeListener) {
        // Same as the no-argument version, but the caller's listener is passed to the task check.
        TaskUtils.checkTask(activeListener);
    }
}
