/*
 * Static front for the game's ad calls. A has check runs the control rules for the type and page
 * through ConditionUtils.adCtrl, then asks the AdManager singleton whether a unit is ready; the
 * interstitial, gift, offerwall and native paths repeat that check before showing. Banners and
 * native ads are wrapped in new layouts added over the activity's content. The static bannerLayout
 * and nativeLayout hold the one current overlay of each, so the hide calls and onDestroy can
 * detach it and clear AdManager's onShowMap entry, keyed by the hashCode of the type name.
 * Lifecycle calls are forwarded to the adapters AdManager has created, and setters store options
 * in static fields.
 */
package com.ew.sdk.nads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.common.utils.DLog;
import com.ew.sdk.YFTimeCallBack;
import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.nads.ad.PlayIconAdapter;
import com.ew.sdk.nads.ad.admob.AdMobSDK;
import com.ew.sdk.nads.ad.admob.AdNativeInterstitial;
import com.ew.sdk.nads.ad.facebook.FacebookBanner;
import com.ew.sdk.nads.ad.fbidding.FbiddingBanner;
import com.ew.sdk.nads.ad.smaato.SmaatoSDK;
import com.ew.sdk.nads.ad.unity.UnityAdSdk;
import com.ew.sdk.nads.manager.OfferWallManager;
import com.ew.sdk.nads.manager.PlayIconManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.utils.ConditionUtils;

/**
 * The ad calls of SDKAgent: checks the control rules for the page, then asks AdManager for a
 * ready unit of the type and shows it; banners and native ads go into views laid over the
 * activity.
 */
public class NGAdsAgent {

    /**
     * Read by hasInterstitial: when false, the "home" page gets no interstitial whatever the rules
     * say. setHomeShowInterstitial changes it.
     */
    public static boolean homeShowInterstitial = true;
    /**
     * Only versionEnable starts true; the others start false and are changed only through the
     * setters at the end of the class.
     */
    public static boolean noActivity, fullScreenCtrl, versionEnable = true, transparentNavBar;
    public static int screenDirection;
    public static int nativeBackgroundColor;

    /**
     * The one banner overlay now attached, or null. showBanner replaces it and hideBanner detaches
     * it.
     */
    private static FrameLayout bannerLayout;
    private static RelativeLayout nativeLayout;

    private static AdManager manager() {
        return AdManager.getInstance();
    }

    /** True when the control rules keep the type off this page. */
    private static boolean blocked(String type, String page) {
        // The third argument to adCtrl is always null here; a true result means the type is kept
        // off the page.
        return ConditionUtils.adCtrl(type, page, null);
    }

    /* Start and lifecycle. */

    public static void smaatoInit() {
        SmaatoSDK.init();
    }

    public static Object getAppMetaData(Activity activity, String key) {
        return AdManager.getAppMetaData(activity, key);
    }

    /** Whether a new user (no ad config yet) sees the age policy first: no, the SDK starts. */
    public static boolean isNewUserShowPolicy() {
        return false;
    }

    /** The age policy that coppa_ctrl asks for. */
    public static void showAgePolicy(Activity activity) {
        new com.ew.sdk.plugin.AgeDialog(activity).show();
    }

    public static void initData(Context context) {
        // Units are cached only when the config service reports that its data was set up;
        // otherwise nothing loads here.
        if (AdConfigService.getInstance().initData()) {
            manager().cacheAll();
        }
    }

    public static void onCreate(Activity activity) {
        // Without an activity, none of the SDK setup runs.
        if (activity == null) return;
        AdSize.init(activity);
        AdMobSDK.initAd(activity);
        manager().initSdks();
        PlayIconManager.getInstance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        // Forwards the activity's resume to every adapter AdManager has created so far; onPause
        // mirrors it.
        for (AdAdapter adapter : manager().createdAdapters()) adapter.onResume();
    }

    public static void onPause(Activity activity) {
        for (AdAdapter adapter : manager().createdAdapters()) adapter.onPause();
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        // Detaches the banner and native overlays, which were built with this activity as context,
        // and drops the static references to them.
        hideBanner(activity);
        hideNative();
        // The play icon overlay sits in this activity's views; the singleton lets it go with them.
        PlayIconManager.getInstance().mFrameLayout = null;
    }

    public static void exitGame(Context context) {
        manager().destroy();
    }

    /* Interstitial. */

    public static boolean hasInterstitial(String page) {
        // The home switch is checked before the control rules, so a home page turned off this way
        // never reaches AdManager.
        if (!homeShowInterstitial && "home".equals(page)) return false;
        return !blocked("interstitial", page) && manager().hasInterstitial(page);
    }

    public static void showInterstitial(String page) {
        if (hasInterstitial(page)) manager().showInterstitial(page);
    }

    /**
     * Shows the interstitial after a delay: with isGap the given seconds, else none when the
     * config's before/after weights of the page say "before", and the config's delay when "after".
     */
    public static void showInterstitial(boolean isGap, int startpos, int pos, final String page, int type) {
        AdConfigService config = AdConfigService.getInstance();
        // The delay is in seconds. For example, isGap with startpos 3 gives 3 and a post after
        // 3000 ms, while without isGap a page whose weights say "before" gives 0. The long
        // multiply keeps large delays from overflowing int.
        int seconds = isGap ? startpos : config.adDelay.hasBefore(page) ? 0 : config.adDelay.getDelayTime(page);
        com.ew.sdk.plugin.BaseAgent.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs the full check again when the delay ends, so an interstitial that is no
                // longer ready or allowed is not shown.
                showInterstitial(page);
            }
        }, seconds * 1000L);
    }

    /** Closes an interstitial that this SDK draws itself (the native one). */
    public static void hideInterstitial() {
        // Only a native interstitial is closed here; an interstitial of any other kind is left
        // alone.
        AdAdapter adapter = manager().onShowMap.get("interstitial".hashCode());
        if (adapter instanceof AdNativeInterstitial) ((AdNativeInterstitial) adapter).closeAd();
    }

    public static void setHomeShowInterstitial(boolean show) {
        homeShowInterstitial = show;
    }

    /** The gift interstitial: an interstitial that the rules allow for the "gift" type. */
    public static boolean hasInterstitialGift(String page) {
        // Both the gift rule and every interstitial check must pass.
        return !blocked("gift", page) && hasInterstitial(page);
    }

    public static void showInterstitialGift(String page) {
        if (hasInterstitialGift(page)) manager().showInterstitial(page);
    }

    /* Rewarded video and offerwall. */

    public static boolean hasVideo(String page) {
        return !blocked("video", page) && manager().hasVideo(page);
    }

    /** 1 with a video, 2 with a task of the self ads, else 0. */
    public static int hasVideoOrTask(String page) {
        // Video wins: a page with both a video and a task gives 1.
        return hasVideo(page) ? 1 : SelfAgent.hasTask(page) ? 2 : 0;
    }

    public static boolean hasOfferVideo(String page) {
        return OfferWallManager.getInstance().hasOfferVideo(page);
    }

    public static void showOfferVideo(String page) {
        OfferWallManager.getInstance().showOfferVideo(page);
    }

    public static void setTJOfferVideoReward(int reward) {
        OfferWallManager.getInstance().setTJOfferVideoReward(reward);
    }

    public static int getCurrencyBalance() {
        return OfferWallManager.getInstance().getCurrencyBalance();
    }

    public static boolean hasTapjoyOffer(String page) {
        // Unlike hasOfferVideo, which goes straight to OfferWallManager, this applies the
        // offerwall rule and asks AdManager.
        return !blocked("offerwall", page) && manager().hasOfferVideo(page);
    }

    public static void showTapjoyOffer(String page) {
        if (hasTapjoyOffer(page)) manager().showOfferVideo(page);
    }

    /* Banner. */

    public static boolean hasBanner(String page) {
        // The page only feeds the rule; readiness is asked for the banner type as a whole.
        return !blocked("banner", page) && manager().has("banner");
    }

    public static void showBanner(Activity activity) {
        showBanner(activity, Gravity.BOTTOM);
    }

    /** Puts the banner across the screen at the given vertical gravity (bottom when 0). */
    public static void showBanner(Activity activity, int gravity) {
        // A null result from AdManager ends the call at the check below, before any layout is
        // built.
        BannerAdAdapter adapter = (BannerAdAdapter) manager().show("banner");
        View view = adapter != null ? adapter.getBannerView() : null;
        if (view == null || activity == null) return;
        hideBanner(activity);
        bannerLayout = new FrameLayout(activity);
        // A view may have only one parent, so the banner view is taken out of any earlier
        // container before it is added again.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        bannerLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | (gravity == 0 ? Gravity.BOTTOM : gravity)));
        // A full-screen frame laid over the content lets the gravity above place the banner
        // anywhere on screen.
        activity.addContentView(bannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The show is reported to the listener only after the view is on screen.
        adapter.adsListener.onAdShow(adapter.adData);
    }

    public static void hideBanner(Activity activity) {
        // Only an attached overlay clears AdManager's shown entry and calls cache for the type;
        // the reference is dropped in every case.
        if (bannerLayout != null && bannerLayout.getParent() != null) {
            ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
            manager().onShowMap.remove("banner".hashCode());
            manager().cache("banner", null);
        }
        bannerLayout = null;
    }

    /** Lets the Facebook banners load again. */
    public static void loadFbBanner() {
        for (AdAdapter adapter : manager().createdAdapters()) {
            if (adapter instanceof FacebookBanner) ((FacebookBanner) adapter).loadAdBanner();
            if (adapter instanceof FbiddingBanner) ((FbiddingBanner) adapter).loadAdBanner();
        }
    }

    /* Native. */

    public static boolean hasNative(String page) {
        return !blocked("native", page) && manager().has("native");
    }

    /**
     * The type argument is not used.
     */
    public static boolean hasNative(int type, String page) {
        return hasNative(page);
    }

    /** Shows the native ad in a w x h box at x, y of the activity. */
    public static void showNative(Activity activity, int w, int h, int x, int y, String page) {
        if (activity == null) return;
        RelativeLayout layout = new RelativeLayout(activity);
        // The margins place the box x pixels from the left and y pixels from the top of the
        // content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        // The box is added only when an ad was bound; otherwise it is dropped without being
        // attached.
        if (bindNative(layout, w, h, page)) {
            activity.addContentView(layout, params);
        }
    }

    /** Shows the native ad filling the given view. */
    public static void showNative(ViewGroup parent, int count, String page) {
        RelativeLayout layout = new RelativeLayout(parent.getContext());
        // Before layout the parent's size is 0, which bindNative turns into MATCH_PARENT. The
        // count argument is not used.
        if (bindNative(layout, parent.getWidth(), parent.getHeight(), page)) {
            parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static boolean bindNative(RelativeLayout layout, int w, int h, String page) {
        // Rules are checked here because both showNative variants come straight to this method
        // without calling hasNative.
        if (blocked("native", page)) return false;
        NativeAdAdapter adapter = (NativeAdAdapter) manager().show("native");
        if (adapter == null) return false;
        hideNative();
        // The design size is static and shared by all native adapters, so it is set just before
        // bindView reads it. A width or height of 0 or less becomes MATCH_PARENT.
        NativeAdAdapter.designWidth = w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT;
        NativeAdAdapter.designHeight = h > 0 ? h : ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setBackgroundColor(nativeBackgroundColor);
        // bindView renders into adLayout, so the box must be set first.
        adapter.adLayout = layout;
        adapter.bindView(page);
        // Handing out the view uses the ad up: its adapter loads another.
        adapter.getNativeView();
        // Kept so that hideNative can detach this box and setNativeBackgroundColor can recolour
        // it.
        nativeLayout = layout;
        return true;
    }

    public static void hideNative() {
        if (nativeLayout != null && nativeLayout.getParent() != null) {
            ((ViewGroup) nativeLayout.getParent()).removeView(nativeLayout);
            manager().onShowMap.remove("native".hashCode());
            manager().cache("native", null);
        }
        nativeLayout = null;
    }

    public static void setNativeBackgroundColor(int color) {
        nativeBackgroundColor = color;
        // Also recolours a native box already on screen; later boxes take the colour when they are
        // bound.
        if (nativeLayout != null) nativeLayout.setBackgroundColor(color);
    }

    /* Play icon. */

    public static boolean hasPlayIcon(String page) {
        return !blocked("playicon", page) && manager().has("playicon");
    }

    public static void showPlayIcon(Activity activity, int posx, int posy, int width, int height, int offsetX, int offsetY, int imageRadius, String page) {
        PlayIconAdapter adapter = (PlayIconAdapter) manager().show("playicon");
        // Width and height go before the position, in the order the adapter's show takes them.
        // Nothing is shown when no play icon is ready.
        if (adapter != null) adapter.show(activity, width, height, posx, posy, offsetX, offsetY, imageRadius, page);
    }

    public static void hidePlayIconAd(Activity activity, String page) {
        AdAdapter adapter = manager().onShowMap.get("playicon".hashCode());
        if (adapter instanceof PlayIconAdapter) ((PlayIconAdapter) adapter).hidePlayIconAd(activity);
        // The shown entry is cleared even when no play icon adapter was found.
        manager().onShowMap.remove("playicon".hashCode());
    }

    /* Settings. */

    public static void resetAd() {
        manager().resetAd();
    }

    /** Back goes to the game only while no ad is on screen. */
    public static boolean canBackPressed() {
        AdManager m = manager();
        // Back is held while an interstitial, a video or an offerwall has an entry in onShowMap;
        // banners, natives and play icons do not block it.
        return m.onShowMap.get("interstitial".hashCode()) == null && m.onShowMap.get("video".hashCode()) == null
                && m.onShowMap.get("offerwall".hashCode()) == null;
    }

    public static void setIsChildDirected(boolean childDirected) {
        Constant.childDirected = childDirected;
    }

    public static void setLevel(int level) {
        com.ew.sdk.plugin.Constant.gameLevel = level;
    }

    public static void setUnityRewardedZoneId(String zoneId) {
        UnityAdSdk.rewardedZoneID = zoneId;
    }

    public static void setUnityIntersZoneID(String zoneId) {
        UnityAdSdk.interstitialZoneID = zoneId;
    }

    public static void setMobvistaRewardId(String id) {
        Constant.mobvistaRewardID = id;
    }

    public static void setFacebookTestId(String id) {
        Constant.fbTestId = id;
    }

    public static void setAdmobTestId(String id) {
        Constant.admobTestId = id;
    }

    public static void setAdmobMaxRating(String rating) {
        Constant.admobMaxRating = rating;
    }

    public static void setNoActivity(boolean value) {
        noActivity = value;
    }

    public static void setFullScreenCtrl(boolean value) {
        fullScreenCtrl = value;
    }

    public static void setVersionEnable(boolean value) {
        versionEnable = value;
    }

    public static void setTransparentNavBar(boolean value) {
        transparentNavBar = value;
    }

    public static void setScreenDirection(int value) {
        screenDirection = value;
    }

    public static void getTime(YFTimeCallBack callBack) {
        // Reports the device clock in milliseconds right away; a null callback is ignored.
        if (callBack != null) callBack.onTime(System.currentTimeMillis());
    }
}
