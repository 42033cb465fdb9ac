/*
 * Static entry point that host game code calls for SDK startup, activity lifecycle events, consent
 * settings and ad or offer queries. Each call is handed to DataAgent, BaseAgent, NGAdsAgent or
 * SelfAgent. Startup runs in two steps. First, an onCreate overload sets up DataAgent statistics
 * and may fire InitCallback.onStart. Then onLoadAds uses manifest metadata and cached values to
 * decide whether to show an age policy first or to start the agents. The InfoUpdateCallback
 * registered with BaseAgent fires onEnd, sets the shared initialized flag and starts SelfAgent and
 * NGAdsAgent data, so isReady stays false until that callback runs. Most remaining methods pass
 * their arguments straight to one agent.
 */
package com.ew.sdk;

import app.text.string.builder.KeyBuilder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.utils.CacheUtils;
import com.common.utils.DLog;
import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.data.DataAgent;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.InfoUpdateCallback;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Has only static members, so the init fields below are shared by every caller in the process and
 * are public for anyone to write.
 */
public class SDKAgent {

    /**
     * Page tags passed as the event argument of the show and has methods. PAGE_GIFT holds the same
     * string "gift" as TYPE_GIFT, so a plain string comparison cannot tell the two apart.
     */
    public static final String PAGE_PAUSE = "pause";
    public static final String PAGE_MAIN = "main";
    public static final String PAGE_LOADING = "loading";
    public static final String PAGE_SWITCHIN = "switchin";
    public static final String PAGE_APPOUT = "appout";
    public static final String PAGE_FAIL = "failed";
    public static final String PAGE_SUCCESS = "success";
    public static final String PAGE_EXIT = "exit";
    public static final String PAGE_HOME = "home";
    public static final String PAGE_GIFT = "gift";

    /**
     * Ad and feature type tags. They are not read anywhere in this class; they are public values
     * for callers.
     */
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_AUTODOWN = "autodown";
    public static final String TYPE_TASK = "task";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_MORE = "more";
    public static final String TYPE_OFFER = "offer";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_PLAYICON = "playicon";
    public static final String TYPE_SELFNATIVE = "selfnative";

    /**
     * onCreate(Activity, int) tests only for SHOW_AFTER. SHOW_NONE, SHOW_BEFORE and any other int
     * take the normal statistics path.
     */
    public static final int SHOW_NONE = 0;
    public static final int SHOW_BEFORE = 1;
    public static final int SHOW_AFTER = 2;

    /**
     * TASK_ALL is the value the no-argument showOffer and hasOffer pass on to SelfAgent.
     */
    public static final int TASK_ALL = 0;
    public static final int TASK_INSTALL = 1;
    public static final int TASK_FOLLOW = 2;


    /**
     * Read by onCreate and by every startup callback, so it must be set before those run for
     * onStart and onEnd to reach the caller.
     */
    public static InitCallback initCallback;
    /**
     * Starts false and changes only through setInitialized, which the startup callback in
     * onLoadAds calls with true. isReady and isInitialized both return it.
     */
    public static boolean initialized = false;
    /**
     * Set to true by onCreate(act, SHOW_AFTER) and never reset in this class.
     */
    public static boolean moduleInitRequested = false; // 是否分包

    /**
     * 设置初始化回调
     */
    public static void setInitCallback(InitCallback callback) {
        // Replaces any earlier callback; passing null silences both onStart and onEnd.
        initCallback = callback;
    }

    /**
     * sdk是否初始化
     */
    public static boolean isReady() {
        return initialized;
    }


    public static InitCallback getInitCallback() {
        return initCallback;
    }

    /**
     * sdk内部统计初始化，不能去掉
     */
    public static void onCreate(Activity activity) {
        DLog.fc("onCreate");
        // onStart fires on every call made while initialized is false. Two onCreate calls before
        // startup finishes therefore fire it twice.
        if (!initialized && initCallback != null) {
            initCallback.onStart();
        }

        // A null activity falls back to AppStart.mApp to find the Application, but
        // DataAgent.onCreate still receives the null activity.
        DataAgent.initData(activity != null ? activity.getApplication() : AppStart.mApp);
        DataAgent.onCreate(activity);
    }

    /**
     * 初始化统计模块，并回调onStart
     */
    @Deprecated
    public static void onCreate(Activity act, final InitCallback callback) {

        // Uses the callback passed here only for onStart and does not store it. onEnd later goes
        // to whatever setInitCallback stored, which may be a different object or null.
        if (!initialized && callback != null) {
            callback.onStart();
        }

        DLog.fc("onCreate");

        DataAgent.initData(act != null ? act.getApplication() : AppStart.mApp);
        DataAgent.onCreate(act);

    }

    /**
     * showType为2时只标记分包，sdk已初始化则初始化module_plus
     */
    public static void onCreate(Activity act, final int showType) {

        // The SHOW_AFTER branch skips statistics entirely. If startup has not finished,
        // initModulePlus is not called here, but the startup callback calls it anyway once it
        // runs.
        if (showType == SHOW_AFTER) {
            //分包myad
            moduleInitRequested = true;
            if (initialized) {
                initModulePlus();
            }
        } else {

            if (!initialized && initCallback != null) {
                initCallback.onStart();
            }
            DLog.fc("onCreate");
            DataAgent.initData(act != null ? act.getApplication() : AppStart.mApp);
            DataAgent.onCreate(act);


        }
    }


    /**
     * 初始化module_plus
     */
    public static void initModulePlus() {
        // Called both from the SHOW_AFTER path and from every run of the startup callback, so
        // SelfAgent.initData can run more than once in one process.
        SelfAgent.initData(AppStart.mApp);
    }

    /**
     * sdk内部内容初始化
     */
    public static void onLoadAds(final Activity activity) {
        // Runs before any branch below, so it happens even on the paths that return without
        // starting the agents.
        NGAdsAgent.smaatoInit();
        // The child-directed choice stored by isChildDirected is read back on every start.
        if (AppStart.cache != null) {
            Constant.childDirected = AppStart.cache.getBoolean("isChildDirected");
        }

        //获取meta data,获取不到说明没有设置
        Object showAgePolicy = NGAdsAgent.getAppMetaData(activity, "SHOW_AGE_POLICY");
        if (showAgePolicy != null) {
            if (DLog.isDebug()) {
                DLog.d("not coppa showAgePolicy sdk AndroidManifest.xml is has show_age_policy");
            }
            // Same callback body as the other three branches. Because isReady is tested before
            // setInitialized(true), only the first run fires onEnd; a second run skips onEnd but
            // still repeats initModulePlus and NGAdsAgent.initData.
            BaseAgent.onCreate(activity, new InfoUpdateCallback() {
                @Override
                public void onCall() {

                    if (DLog.isDebug()) {
                        DLog.d("call update data");
                    }

                    if (!isReady() && initCallback != null) {
                        initCallback.onEnd();
                    }

                    setInitialized(true);
                    initModulePlus();

                    NGAdsAgent.initData(AppStart.mApp);
                }
            });
            // These start right after the callback is registered, without waiting for it, so both
            // agents begin while initialized is still false.
            NGAdsAgent.onCreate(activity);
            SelfAgent.onCreate(activity);
            return;
        }

        // With no cache, this returns after smaatoInit alone: no agent starts, initialized stays
        // false and onEnd never fires from this call.
        CacheUtils cache = AppStart.cache;
        if (cache == null) {
            return;
        }

        String lastAdConfig = cache.getString("LAST_AD_CONFIG_DATA");
        // An empty or missing "LAST_AD_CONFIG_DATA" means no ad config has been cached yet. In
        // that case the age-policy decision falls to NGAdsAgent.isNewUserShowPolicy, and
        // "coppa_ctrl" is never read.
        if (lastAdConfig == null || lastAdConfig.equals("")) {
            // When NGAdsAgent reports a new user who should see the policy, only the policy is
            // shown and none of the agents start on this call.
            if (NGAdsAgent.isNewUserShowPolicy()) {
                NGAdsAgent.showAgePolicy(activity);
                if (DLog.isDebug()) {
                    DLog.d("sdk LAST_AD_CONFIG_DATA is newUser show coppa");
                }
            } else {

                BaseAgent.onCreate(activity, new InfoUpdateCallback() {
                    @Override
                    public void onCall() {

                        if (DLog.isDebug()) {
                            DLog.d("call update data");
                        }

                        if (!isReady() && initCallback != null) {
                            initCallback.onEnd();
                        }

                        setInitialized(true);
                        initModulePlus();

                        NGAdsAgent.initData(AppStart.mApp);
                    }
                });
                NGAdsAgent.onCreate(activity);
                SelfAgent.onCreate(activity);
                if (DLog.isDebug()) {
                    DLog.d("newUser Don't play until it's too late agePolicy!");
                }
            }
            return;
        }

        // Reads AppStart.cache again; it is the same reference as the local cache checked for null
        // above.
        String coppaCtrl = AppStart.cache.getString("coppa_ctrl");

        // A missing or empty coppa_ctrl is treated like no age restriction and goes straight to
        // the normal startup.
        if (coppaCtrl == null || coppaCtrl.equals("")) {
            if (DLog.isDebug()) {
                DLog.d("coppa_ctrl is null");
            }

            BaseAgent.onCreate(activity, new InfoUpdateCallback() {
                @Override
                public void onCall() {

                    if (DLog.isDebug()) {
                        DLog.d("call update data");
                    }

                    if (!isReady() && initCallback != null) {
                        initCallback.onEnd();
                    }

                    setInitialized(true);
                    initModulePlus();

                    NGAdsAgent.initData(AppStart.mApp);
                }
            });
            NGAdsAgent.onCreate(activity);
            SelfAgent.onCreate(activity);

        } else {
            // A value that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException, which leaves onLoadAds before any agent starts.
            int coppaCtrlValue = Integer.parseInt(coppaCtrl);
            if (DLog.isDebug()) {
                DLog.d("coppaCtrl value==" + coppaCtrlValue);
            }
            // A value of 1 only shows the age policy and returns while no age is stored. None of
            // the agents are started here and initialized stays false; the policy's answer stores
            // the age and calls onLoadAds again. Any other integer, such as 0 or 2, takes the
            // normal startup path.
            if (coppaCtrlValue == 1 && cache.getInt("agree_children") == -1) {
                NGAdsAgent.showAgePolicy(activity);
                if (DLog.isDebug()) {
                    DLog.d("sdk coppa_ctrl is show coppa");
                }
                return;
            } else {

                // Reached, for example, with coppa_ctrl "1" and a stored agree_children of 8, or
                // with coppa_ctrl "0" whatever the stored value is.
                if (DLog.isDebug()) {
                    DLog.d("not showAgePolicy sdk is has coppa_ctrl");
                }
                BaseAgent.onCreate(activity, new InfoUpdateCallback() {
                    @Override
                    public void onCall() {

                        if (DLog.isDebug()) {
                            DLog.d("call update data");
                        }

                        if (!isReady() && initCallback != null) {
                            initCallback.onEnd();
                        }

                        setInitialized(true);
                        initModulePlus();

                        NGAdsAgent.initData(AppStart.mApp);
                    }
                });
                NGAdsAgent.onCreate(activity);
                SelfAgent.onCreate(activity);
                return;
            }
        }
    }

    /*========================================BaseAgent=========================================*/

    /**
     * 设置年龄
     */
    public static void setAge(int age) {
        // Forwards unchanged; any range check on the age is up to BaseAgent.
        BaseAgent.setAge(age);
    }

    /**
     * 是否在欧洲
     */
    public static int isEu() {
        return BaseAgent.isEu();
    }

    /**
     * EU展示政策
     */
    public static void showPolicy() {
        BaseAgent.showPolicy();
    }

    public static void setPolicyResult(boolean agree) {
        BaseAgent.setPolicyResult(agree);
    }

    /**
     * 更新地理位置
     */
    public static void updateGeo() {
        if (DLog.isDebug()) {
            DLog.fc("updateGeo");
        }
        BaseAgent.updateGeo();
    }

    /**
     * 获取地理位置
     */
    public static String getGeo() {
        if (DLog.isDebug()) {
            DLog.fc("getGeo");
        }
        return BaseAgent.getGeo();
    }

    /**
     * 设置debug模式
     */
    public static void setDebug(boolean isDebug) {
        if (DLog.isDebug()) {
            DLog.fc("setDebug");
            DLog.d("setDebug isDebug==>" + isDebug);
        }
        BaseAgent.setDebug(isDebug);
    }

    /**
     * 获取当前的国家编码
     */
    public static String getAreaCode() {
        if (DLog.isDebug()) {
            DLog.fc("getAreaCode");
        }
        return BaseAgent.getAreaCode();
    }

    /*===================================生命周期============================================*/

    /**
     * 设置是否面向儿童
     */
    public static void isChildDirected(boolean isChild) {
        // Updates the in-memory flag and stores it under "isChildDirected", which onLoadAds reads
        // back on the next start. AppStart.cache is used here without the null check onLoadAds
        // makes, so the cache must already exist when this is called.
        if (DLog.isDebug()) {
            DLog.d("[isChildDirected] " + isChild);
        }
        Constant.childDirected = isChild;
        AppStart.cache.putBoolean("isChildDirected", isChild);
    }

    /**
     * @deprecated 已被{@link #isChildDirected(boolean)}方法代替
     */
    @Deprecated
    public static void isChildFacebook(boolean isChildFacebook) {
        // Goes straight to NGAdsAgent and touches neither Constant.childDirected nor the cache, so
        // onLoadAds will not restore this choice on the next start.
        NGAdsAgent.setIsChildDirected(isChildFacebook);
    }

    public static void onStart(Activity activity) {
        NGAdsAgent.onStart(activity);
    }

    /**
     * Resume reaches all four agents in this order: BaseAgent, SelfAgent, NGAdsAgent, then
     * DataAgent.
     */
    public static void onResume(Activity activity) {
        DLog.fc("onResume");

        BaseAgent.onResume(activity);
        SelfAgent.onResume(activity);
        NGAdsAgent.onResume(activity);

        DataAgent.onResume(activity);
    }


    /**
     * Unlike onResume, pause does not notify SelfAgent; only BaseAgent, NGAdsAgent and DataAgent
     * see it.
     */
    public static void onPause(Activity activity) {
        BaseAgent.onPause(activity);

        NGAdsAgent.onPause(activity);

        DataAgent.onPause(activity);
    }

    /**
     * Only NGAdsAgent receives the stop event.
     */
    public static void onStop(Activity activity) {
        NGAdsAgent.onStop(activity);

    }

    /**
     * 在Activity的onRestart方法中引用改方法
     */
    public static void onRestart() {
    }

    /**
     * DataAgent is not told about destroy; its end of session is reported through exit instead.
     */
    public static void onDestroy(Activity activity) {
        BaseAgent.onDestroy(activity);
        SelfAgent.onDestroy(activity);

        NGAdsAgent.onDestroy(activity);

    }


    /**
     * Statistics are closed first and the ad agent second, and the application exit runs last, so
     * both agents see the exit before the app goes away. AppStart.mApp must be set when this is
     * called.
     */
    public static void exit(Context context) {
        DLog.fc("exit");
        DataAgent.onExit(context);
        NGAdsAgent.exitGame(context);

        AppStart.mApp.exitApp();

    }

    /*========================================SelfAgent==========================================*/

    /**
     * 隐藏原生广告
     */
    public static void hideNative(Activity activity) {
        // The activity argument is not passed on, because NGAdsAgent.hideNative takes no
        // arguments.
        DLog.fc("hideNative");
        NGAdsAgent.hideNative();
    }

    /**
     * 显示插屏礼包
     */
    public static void showInterstitialGift(String event) {
        if (DLog.isDebug()) {
            // The page tag is traced only in debug builds; the call below runs either way.
            KeyBuilder.traceWithValue("showInterstitialGift", "showInterstitialGift page=", event);
        }
        NGAdsAgent.showInterstitialGift(event);
    }

    /**
     * 本地点击统计
     */
    public static void iconClick() {
        DLog.fc("iconClick");
        SelfAgent.iconClick();
    }

    /**
     * 隐藏插屏广告
     */
    public static void hideInterstitial(Activity activity) {
        DLog.fc("hideInterstitial");
        NGAdsAgent.hideInterstitial();
    }

    /**
     * 显示任务页面
     */
    public static void showOffer() {
        // Same as showOffer(TASK_ALL).
        showOffer(TASK_ALL);
    }

    public static void showOffer(int taskType) {
        SelfAgent.showOffer(taskType);
    }

    /**
     * 判断Offer是否准备好
     */
    public static boolean hasOffer() {
        // Logs the call once here without a debug check, and the overload below logs it again when
        // debug is on.
        DLog.fc("hasOffer");
        return hasOffer(TASK_ALL);
    }

    public static boolean hasOffer(int taskType) {
        if (DLog.isDebug()) {
            DLog.fc("hasOffer");
            DLog.d("hasOffer tasktype==>" + taskType);
        }
        // taskType is expected to be one of the TASK_ constants, but no range check is made here.
        return SelfAgent.hasOffer(taskType);
    }

    /**
     * 是否显示Offer入口信息
     */
    public static boolean getCheckCtrl() {
        if (DLog.isDebug()) {
            DLog.fc("getCheckCtrl");
        }
        return SelfAgent.getCheckCtrl();
    }

    /**
     * 按key获取控制开关
     */
    public static boolean getCheckCtrl(String eventName) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("getCheckCtrl", "getCheckCtrl key==>", eventName);
        }
        return SelfAgent.getCheckCtrl(eventName);
    }

    /**
     * 获取检查结果
     */
    public static boolean getCheckResult() {
        if (DLog.isDebug()) {
            DLog.fc("getCheckResult");
        }
        return SelfAgent.getCheckResult();
    }

    /**
     * 获取金币汇率
     */
    public static float getCoinCurrency() {
        DLog.fc("getCoinCurrency");
        return SelfAgent.getCoinCurrency();
    }

    /**
     * 获取余额
     */
    public static int getCurrencyBalance() {
        if (DLog.isDebug()) {
            DLog.fc("getCurrencyBalance");
        }
        // The balance comes from NGAdsAgent, not SelfAgent, even though this sits among the
        // SelfAgent wrappers.
        return NGAdsAgent.getCurrencyBalance();
    }

    /**
     * 是否有插屏广告
     */
    public static boolean hasInterstitial(String event) {
        if (DLog.isDebug()) {
            DLog.fc("hasInterstitial");
            DLog.d("hasInterstitial page=" + event);
            DLog.d("page=" + event);
        }
        // The only work done is the forward; the three debug lines repeat the same page tag.
        return NGAdsAgent.hasInterstitial(event);
    }

    /**
     * 是否有gift
     */
    public static boolean hasInterstitialGift(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("hasInterstitialGift", "hasInterstitialGift page=", event);
        }
        return NGAdsAgent.hasInterstitialGift(event);
    }

    /* 是否有Task */
    public static boolean hasTask(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("hasTask", "hasTask feature==>", event);
        }
        return SelfAgent.hasTask(event);
    }

    /* 是否有MoreGame */
    public static boolean hasMore() {
        DLog.fc("hasMore");
        return SelfAgent.hasMore();
    }

    /* 是否有Icon */
    public static boolean hasIcon() {
        DLog.fc("hasIcon");
        return SelfAgent.hasIcon();
    }

    /* 是否有FollowTask */
    public static boolean hasFollowTask() {
        DLog.fc("hasFollowTask");
        return SelfAgent.hasFollowTask();
    }

    /**
     * 是否有banner广告
     */
    public static boolean hasBanner(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("hasBanner", "hasBanner page=", event);
        }
        return NGAdsAgent.hasBanner(event);
    }

    /**
     * 是否有原生广告
     */
    public static boolean hasNative(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("hasNative", "hasNative page=", event);
        }
        return NGAdsAgent.hasNative(event);
    }

    /**
     * Unlike hasNative(String), this passes the numeric type on with the event.
     */
    public static boolean hasNative(int type, String event) {
        if (DLog.isDebug()) {
            DLog.fc("hasNative");
            DLog.d("type=" + type);
            DLog.d("hasNative page=" + event);
        }

        return NGAdsAgent.hasNative(type, event);
    }

    public static boolean hasPlayIcon(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("hasPlayIcon", "hasPlayIcon page=", event);
        }
        return NGAdsAgent.hasPlayIcon(event);
    }

    /**
     * 是否有Video
     */
    public static boolean hasVideo(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("hasVideo", "hasVideo page=", event);
        }
        return NGAdsAgent.hasVideo(event);
    }

    /**
     * Returns NGAdsAgent's int result unchanged; this class gives no meaning to its values.
     */
    public static int hasVideoOrTask(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("hasVideoOrTask", "hasVideoOrTask page==>", event);
        }
        return NGAdsAgent.hasVideoOrTask(event);
    }

    public static void setCoinCurrency(float exchange) {
        if (DLog.isDebug()) {
            DLog.fc("setCoinCurrency");
            DLog.d("setCoinCurrency exchange==>" + exchange);
        }
        SelfAgent.setCoinCurrency(exchange);
    }

    /**
     * 设置金币单位
     */
    public static void setCoinUnit(String unit) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("setCoinUnit", "setCoinUnit currencyUnit==>", unit);
        }
        SelfAgent.setCoinUnit(unit);
    }

    /**
     * 显示原生广告
     */
    public static void showNative(Activity activity, int width, int height, int x, int y, String event) {
        if (DLog.isDebug()) {
            DLog.fc("showNative");
            DLog.d("width=" + width);
            DLog.d("height=" + height);
            DLog.d("x=" + x);
            DLog.d("y=" + y);
            DLog.d("showNative page=" + event);
        }
        // Arguments go on in the order width, height, x, y, which differs from showPlayIcon below,
        // where position comes before size.
        NGAdsAgent.showNative(activity, width, height, x, y, event);
    }

    public static void showNative(ViewGroup parent, int count, final String event) {
        if (DLog.isDebug()) {
            DLog.fc("showNative");
            DLog.d("showNative type=" + count + "; page=" + event);
        }
        // count is logged as the "type", but it is passed to NGAdsAgent as the second argument
        // exactly as given.
        NGAdsAgent.showNative(parent, count, event);
    }

    /**
     * 已不再使用，仅保留接口
     */
    public static void setTaskFinished(String gid, boolean flag) {
    }

    /**
     * 显示插屏广告
     */
    public static void showInterstitial(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("showInterstitial", "showInterstitial page=", event);
        }
        // Passes placement 0, and the overload below forwards only event, so the placement has no
        // effect on which ad is shown.
        showInterstitial(event, 0);
    }

    /**
     * placementId appears only in the debug log; NGAdsAgent.showInterstitial receives event alone.
     */
    public static void showInterstitial(String event, int placementId) {
        if (DLog.isDebug()) {
            DLog.fc("showInterstitial");
            DLog.d("showInterstitial page==>" + event + ",type==>" + placementId);
        }
        NGAdsAgent.showInterstitial(event);
    }


    public static void showInterstitial(boolean fixedTime, int showAfterSeconds, String event) {
        // Defaults the placement to 0, the same default the single-argument overload uses.
        showInterstitial(fixedTime, showAfterSeconds, event, 0);
    }

    public static void showInterstitial(boolean fixedTime, int showAfterSeconds, String event, int placementId) {

        if (DLog.isDebug()) {
            DLog.fc("showInterstitial");
            DLog.d("isGap=" + fixedTime);
            DLog.d("startpos=" + showAfterSeconds);
            DLog.d("showInterstitial page=" + event);
            DLog.d("type=" + placementId);
        }

        // fixedTime, showAfterSeconds and placementId are passed through, while the third argument
        // is always 0 from this class.
        NGAdsAgent.showInterstitial(fixedTime, showAfterSeconds, 0, event, placementId);
    }

    /**
     * 获取原生广告
     */
    public static NativeAdData getNativeAdData() {
        DLog.fc("getNativeAdData");
        return SelfAgent.getNativeAdData();
    }

    /**
     * 获取原生广告
     */
    public static NativeAdData getNativeAdData(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("getNativeAdData", "getNativeAdData page==>", event);
        }
        return SelfAgent.getNativeAdData(event);
    }

    /**
     * entry and size go to SelfAgent unchanged; how an empty result is reported depends on
     * SelfAgent.
     */
    public static List<NativeAdData> getSelfNativeAdData(String entry, int size) {
        if (DLog.isDebug()) {
            DLog.fc("getSelfNativeAdData");
            DLog.d("getSelfNativeAdData entry==>" + entry + ",size==>" + size);
        }
        return SelfAgent.getSelfNativeAdData(entry, size);
    }

    /**
     * 恢复广告加载失败冷却
     */
    public static void resetAd() {
        if (DLog.isDebug()) {
            DLog.fc("resetAd");
        }
        // Runs immediately with no check on initialized, so it can run before startup finishes.
        NGAdsAgent.resetAd();
    }

    /**
     * 已不再使用，仅保留接口
     */
    public static void setRewards(String rewardsName, String desc, String iconUrl, int rewards, float grossProfitRatio) {
    }

    public static void setRewardsCount(int count) {
    }


    /**
     * 是否在非Activity环境中打开全屏广告
     */
    public static void setNoActivity(boolean isNoActivity) {
        if (DLog.isDebug()) {
            DLog.fc("setNoActivity");
            DLog.d("setNoActivity noActivity==>" + isNoActivity);
        }
        NGAdsAgent.setNoActivity(isNoActivity);
    }


    /**
     * gravity is forwarded as given; the overload below leaves the choice of position to
     * NGAdsAgent.
     */
    public static void showBanner(Activity activity, int gravity) {
        if (DLog.isDebug()) {
            DLog.fc("showBanner");
            DLog.d("showBanner gravity==>" + gravity);
        }

        NGAdsAgent.showBanner(activity, gravity);
    }


    public static void showBanner(Activity activity) {
        DLog.fc("showBanner");
        // Logs without a debug check, unlike the gravity overload.
        NGAdsAgent.showBanner(activity);
    }

    /**
     * hideBanner
     */
    public static void hideBanner(Activity activity) {
        NGAdsAgent.hideBanner(activity);
    }

    public static void setLevel(int level) {
        if (DLog.isDebug()) {
            DLog.fc("setLevel");
            DLog.d("setLevel level==>" + level);
        }
        NGAdsAgent.setLevel(level);
    }

    /**
     * setFullScreenCtrl
     */
    public static void setFullScreenCtrl(boolean ctrl) {
        // Forwards without logging, like hideBanner.
        NGAdsAgent.setFullScreenCtrl(ctrl);
    }

    /**
     * setOfferNotShowCoins
     */
    public static void setOfferNotShowCoins() {
        DLog.fc("setOfferNotShowCoins");
        SelfAgent.setOfferNotShowCoins();
    }


    public static boolean hasTapjoyOffer(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("hasTapjoyOffer", "hasTapjoyOffer page=", event);
        }
        // Reports what NGAdsAgent returns for this page tag; nothing is cached here.
        return NGAdsAgent.hasTapjoyOffer(event);

    }

    public static void showTapjoyOffer(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("showTapjoyOffer", "showTapjoyOffer page=", event);
        }
        NGAdsAgent.showTapjoyOffer(event);
    }

    //设置Unity激励视频的ZoneId
    public static void setUnityZoneId(String zoneID) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("setUntiyZoneId", "setUntiyZoneId untiyZoneID==>", zoneID);
        }
        // Maps to NGAdsAgent.setUnityRewardedZoneId, the rewarded slot; setUntiyInterstitialZoneId
        // below sets the interstitial one through a separately named method.
        NGAdsAgent.setUnityRewardedZoneId(zoneID);
    }

    public static void setUntiyInterstitialZoneId(String untiyInterstitialZoneId) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("setUntiyInterstitialZoneId", "setUntiyInterstitialZoneId unityInterstitialZoneId==>", untiyInterstitialZoneId);
        }

        NGAdsAgent.setUnityIntersZoneID(untiyInterstitialZoneId);
    }

    public static void setTJOfferVideoReward(int reward) {
        if (DLog.isDebug()) {
            DLog.fc("setTJOfferVideoReward");
            DLog.d("setTJOfferVideoReward: " + reward);
        }
        NGAdsAgent.setTJOfferVideoReward(reward);
    }

    public static boolean hasTJOfferVideo(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("hasTJOfferVideo", "hasTJOfferVideo page=", event);
        }
        // The public name differs from the agent method: this calls NGAdsAgent.hasOfferVideo, and
        // showTJOfferVideo below calls showOfferVideo.
        return NGAdsAgent.hasOfferVideo(event);
    }

    public static void showTJOfferVideo(String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("showTJOfferVideo", "showTJOfferVideo page=", event);
        }
        NGAdsAgent.showOfferVideo(event);
    }

    /**
     * 前贴视频广告
     */
    public static void showPlayIcon(Activity activity, int posx, int posy, int width, int height, int offsetX, int offsetY, int imageRadius, String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("showPlayIcon", "showPlayIcon page=", event);
        }
        // Position arguments posx and posy come before width and height, the reverse of
        // showNative(Activity, ...); mixing up the order silently swaps size and position.
        NGAdsAgent.showPlayIcon(activity, posx, posy, width, height, offsetX, offsetY, imageRadius, event);
    }

    public static void hidePlayIconAd(Activity activity, String event) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("hidePlayIconAd", "hidePlayIconAd type=", event);
        }
        NGAdsAgent.hidePlayIconAd(activity, event);
    }

    public static void setPushEnable(boolean isPush) {

        if (DLog.isDebug()) {
            DLog.fc("setPushEnable");
            DLog.d("setPushEnable enable==>" + isPush);
        }
        // Only records the setting in SelfAgent; showPush below is the call that displays.
        SelfAgent.setPushEnable(isPush);
    }

    public static void showPush(Context ctx) {
        DLog.fc("showPush");
        SelfAgent.showPush(ctx);
    }


    /**
     * 显示退出页面
     */
    public static void showExit(Activity activity, ExitListener exitListener) {
        DLog.fc("showExit");
        // exitListener goes to SelfAgent as given; this class does not call it.
        SelfAgent.showExit(activity, exitListener);
    }


    public static void showIcon(Activity activity, int width, int height, int posx, int posy, IconClickListener iconClickListener) {
        if (DLog.isDebug()) {
            DLog.fc("showIcon");
            DLog.d("showIcon width=" + width + ",height=" + height + ",x=" + posx + ",y=" + posy);
        }
        // Takes size before position, like showNative(Activity, ...) and unlike showPlayIcon.
        SelfAgent.showIcon(activity, width, height, posx, posy, iconClickListener);
    }

    public static void hideIcon(Activity activity) {
        DLog.fc("hideIcon");
        SelfAgent.hideIcon(activity);
    }


    public static void showMore() {
        DLog.fc("showMore");
        SelfAgent.showMore();
    }

    public static void setVersionCheckEnable(boolean isEnable) {
        if (DLog.isDebug()) {
            DLog.fc("setVersionCheckEnable");
            DLog.d("setVersionCheckEnable versionEnable==>" + isEnable);
        }
        // The flag goes to NGAdsAgent.setVersionEnable, not to any version logic in this class.
        NGAdsAgent.setVersionEnable(isEnable);
    }


    public static String getOnlineParam(String key) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("getOnlineParam", "getOnlineParam key==>", key);
        }
        // Returns SelfAgent's value for the key as is; this class gives no default for a missing
        // key.
        return SelfAgent.getOnlineParam(key);
    }

    /**
     * Mobvista
     * 设置激励视频ID
     */
    public static void setMobvistaRewardId(String mobvistaRewardID) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("setMobvistaRewardId", "setMobvistaRewardId mobvistaRewardID==>", mobvistaRewardID);
        }
        NGAdsAgent.setMobvistaRewardId(mobvistaRewardID);
    }


    /**
     * 为"1"时重新加载Facebook横幅广告
     */
    public static void reFacebookBanner(String reFaceBooKBanner) {
        // A null argument returns without logging. Only the exact string "1" triggers a reload, so
        // values such as "true" or " 1" fall to the debug message.
        if (null == reFaceBooKBanner) {
            return;
        }
        if ("1".equals(reFaceBooKBanner)) {
            // The reload is posted to BaseAgent.HANDLER instead of being run directly, so it
            // happens later on that handler's thread, not inside this call.
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    NGAdsAgent.loadFbBanner();
                }
            });
        } else {
            if (DLog.isDebug()) {
                DLog.d("FacebookBanner reload is closed");
            }
        }

    }

    /**
     * Facebook
     * 设置测试ID
     */
    public static void setFacebookTestId(String fbTestId) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("setFacebookTestId", "setFacebookTestId fbTestId==>", fbTestId);
        }
        NGAdsAgent.setFacebookTestId(fbTestId);
    }

    /**
     * Admob
     * 设置测试ID
     */
    public static void setAdmobTestId(String admobTestId) {
        if (DLog.isDebug()) {
            KeyBuilder.traceWithValue("setAdmobTestId", "setAdmobTestId admobTestId==>", admobTestId);
        }
        NGAdsAgent.setAdmobTestId(admobTestId);
    }

    public static void setAdmobMaxRating(String rating) {
        // Forwards the rating string without logging or checking it.
        NGAdsAgent.setAdmobMaxRating(rating);
    }


    //是否开启gameAnalytics 统计
    public static void setGameAnalytics(boolean isOpen) {
        if (DLog.isDebug()) {
            DLog.fc("setGameAnalytics");
            DLog.d("setGameAnalytics analytics==>" + isOpen);
        }

        // When AppStart.mApp is still null, the switch is dropped silently and nothing is stored
        // for later.
        Application mApp = AppStart.mApp;
        if (mApp != null) {
            DataAgent.initGaAnalySwitch(mApp.getApplicationContext(), isOpen);
        }

    }


    public static void statisticalWindowEvent(String windowEventTag) {

    }

    public static void setRewardsIcon(String backLogUrl) {
    }

    public static void setTaskListHead(String bannerTitleTag, String bannerText, String moreGameText) {

    }



    public static boolean isDelay() {
        DLog.fc("isDelay");
        // Delegates to the AppStart singleton, so AppStart.getInstance() must return an instance
        // by the time this is called.
        return AppStart.getInstance().isDelay();
    }


    public static void trackEvent(@NonNull String eventName, @Nullable ConcurrentHashMap<String, String> value) {
        // eventName must not be null, while value may be null per the annotations; both reach
        // DataAgent unchanged.
        DataAgent.trackEvent(eventName, value);
    }


    public static void isOpenTaskRemindDialog(boolean isShowDialog) {
    }

    //设置首页是否显示插屏
    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        if (DLog.isDebug()) {
            DLog.fc("setHomeShowInterstitial");
            DLog.d("setHomeShowInterstitial homeShowInterstitial==>" + homeShowInterstitial);
        }
        // Only passes the flag on; whether the home page shows interstitials is decided in
        // NGAdsAgent.
        NGAdsAgent.setHomeShowInterstitial(homeShowInterstitial);

    }


    public static void setNativeBackgroundColor(int colorId) {
        if (DLog.isDebug()) {
            DLog.fc("setNativeBackgroundColor");
            DLog.d("setNativeBackgroundColor nativeBackgroundColor==>" + colorId);
        }
        NGAdsAgent.setNativeBackgroundColor(colorId);
    }

    //设置是否透明导航栏
    public static void setTransparentNavBar(boolean isTranslucent) {
        if (DLog.isDebug()) {
            DLog.fc("setTransparentNavBar");
            DLog.d("setTransparentNavBar transparentNavBar==>" + isTranslucent);
        }
        // Stored by NGAdsAgent; nothing here applies it to a window.
        NGAdsAgent.setTransparentNavBar(isTranslucent);
    }

    //设置横竖屏
    public static void setScreenDirection(int screenDirection) {
        if (DLog.isDebug()) {
            DLog.fc("setScreenDirection");
            DLog.d("setScreenDirection gravity==>" + screenDirection);
        }
        // The int is passed on unchecked, and its debug label calls it gravity.
        NGAdsAgent.setScreenDirection(screenDirection);
    }


    public static void getTime(YFTimeCallBack timeCallBack) {
        // The callback is invoked by NGAdsAgent, not here, so it may run after this method
        // returns.
        NGAdsAgent.getTime(timeCallBack);
    }

    public static long getAppInstallTime() {
        // Both time getters read DataAgent directly and work whether or not startup has finished.
        return DataAgent.getAppInstallTime();
    }


    public static long getAppUseTime() {
        return DataAgent.getAppUseTime();
    }


    public static void exeActiveTaskReward() {
        if (DLog.isDebug()) {
            DLog.fc("exeActiveTaskReward");
        }

        SelfAgent.exeActiveTaskReward();
    }

    public static void clickTask(String link, int coin) {
        if (DLog.isDebug()) {
            DLog.fc("clickTask");
            DLog.d("clickTask feature==>" + link + ",coins==>" + coin);
        }

        // link and coin go to SelfAgent exactly as given; the debug log labels them feature and
        // coins.
        SelfAgent.clickTask(link, coin);
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        if (DLog.isDebug()) {
            DLog.fc("setTaskActivedListener");
        }

        // Writes SelfAgent.activeListener directly, replacing any earlier listener; null clears
        // it.
        SelfAgent.activeListener = listener;
    }

    /**
     * 是否可以处理返回键
     */
    public static boolean canBackPressed() {
        // Back-key handling is decided entirely by NGAdsAgent; hosts use the result to decide
        // whether to consume the key.
        return NGAdsAgent.canBackPressed();
    }

    /**
     * 设置是否自动显示政策
     */
    public static void autoShowPolicy(boolean show) {
        // Sets the policy flag in BaseAgent; no policy is shown from this call.
        BaseAgent.autoShowPolicy(show);
    }

    public static void setGDPRListener(GDPRListener listener) {
        BaseAgent.setGDPRListener(listener);
    }


    /**
     * Reads the same field as isReady.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns its argument, not the previous value: setInitialized(false) returns false even when
     * the SDK was ready. Resetting it to false makes the next startup callback fire onEnd again.
     */
    public static boolean setInitialized(boolean initialized) {
        SDKAgent.initialized = initialized;
        return initialized;
    }

}
