package com.ew.sdk.nads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.nads.ad.OfferWallAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.ad.applovin.ApplovinSDK;
import com.ew.sdk.nads.ad.sen.SenSDK;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.BaseAgent;
import com.smaato.sdk.core.SmaatoSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates one adapter per network name and ad type of the ad config, loads each type's units by
 * priority (the next one when a load fails, a failed one again after the config's cool-down), and
 * hands out the ready unit with the best bid price, else the highest priority.
 */
public class AdManager {

    /** Adapter classes (under com.ew.sdk.nads.ad) by network name and type. */
    private static final String[] ADAPTERS = {
            "admob banner admob.AdMobBanner", "admob interstitial admob.AdMobInterstitial",
            "admob native admob.AdMobNative", "admob video admob.AdMobVideo",
            "adnative native admob.AdNative", "adnative banner admob.AdNativeBanner",
            "adnative interstitial admob.AdNativeInterstitial",
            "facebook banner facebook.FacebookBanner", "facebook interstitial facebook.FacebookInterstitial",
            "facebook video facebook.FacebookVideo",
            "fbidding banner fbidding.FbiddingBanner", "fbidding interstitial fbidding.FbiddingInterstitial",
            "fbidding native fbidding.FbiddingNative", "fbidding video fbidding.FbiddingVideo",
            "adcolony video adcolony.AdColonyVideo",
            "applovin interstitial applovin.AppLovinInterstitial", "applovin video applovin.AppLovinVideo",
            "inmobi banner inmobi.InMoBiAdBanner", "inmobi interstitial inmobi.InMoBiAdInterstitial",
            "inmobi native inmobi.InMoBiAdNative", "inmobi video inmobi.InMoBiAdVideo",
            "mobvista interstitial mobvista.MobvistaInterstitial", "mobvista video mobvista.MobvistaVideo",
            "smaato banner smaato.SmaatoBiddingBanner", "smaato interstitial smaato.SmaatoBiddingInterstital",
            "tapjoy interstitial tapjoy.TapjoyInterstitial", "tapjoy video tapjoy.TapjoyVideo",
            "tapjoy offerwall tapjoy.TapjoyOfferWall",
            "unityads interstitial unity.UnityInterstitial", "unityads video unity.UnityVideo",
            "vungle interstitial vungle.VungleInterstitial", "vungle video vungle.VungleVideo",
            "vungle native vungle.VungleNative",
            "fineadboost banner self.SelfBanner", "fineadboost interstitial self.SelfInterstitial",
            "fineadboost native self.SelfNative",
            "fineboost interstitial fineboost.FineBoostInterstital", "fineboost video fineboost.FineBoostVideo",
            "sen video sen.SenVideo", "sen playicon sen.SenPlayIcon"};

    /**
     * Created when the class loads; every caller shares this one instance and its maps.
     */
    private static final AdManager instance = new AdManager();

    /**
     * Keyed by ad type; checkFBidding runs only while the type maps to TRUE, so a missing or false
     * entry keeps bids from being settled.
     */
    public static Map<String, Boolean> canbidValueMap = new ConcurrentHashMap<>();

    public AdsListener adsListener = new AdsListener();
    /** The adapter on screen, by type hash. */
    public SparseArray<AdAdapter> onShowMap = new SparseArray<>();
    /** Units whose last load failed, by type hash. */
    public SparseArray<CopyOnWriteArrayList<AdBase>> failMap = new SparseArray<>();

    /**
     * Keyed "name type", so all units with the same network and type share one adapter.
     */
    private final HashMap<String, AdAdapter> adapters = new HashMap<>();
    /**
     * Keyed "random <type>" or "check <type>"; at most one pending task per key.
     */
    private final HashMap<String, Runnable> biddingTasks = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Null when the key is absent, there is no metadata, or the lookup throws. Numeric values come
     * back as text, for example an integer 5 as "5".
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get(key) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (Exception e) {
            DLog.e(e);
            return null;
        }
    }

    /** Starts the networks' SDKs that their adapters don't start themselves. */
    public void initSdks() {
        ApplovinSDK.initAd();
        SenSDK.initAd();
    }

    public AdAdapter getCreatedAdAdapter(AdBase ad) {
        return ad == null ? null : adapters.get(ad.name + " " + ad.type);
    }

    /** The adapter of the unit, created on first use; null when the network has no adapter here. */
    public AdAdapter getAdAdapter(AdBase ad) {
        AdAdapter adapter = getCreatedAdAdapter(ad);
        // The trailing space makes the prefix match a whole name and type, so the type "native"
        // does not also match a longer type that starts with "native".
        String key = ad.name + " " + ad.type + " ";
        // The loop stops at the first hit, and never runs for an adapter that already exists.
        for (int i = 0; adapter == null && i < ADAPTERS.length; i++) {
            if (!ADAPTERS[i].startsWith(key)) continue;
            try {
                Class<?> cls = Class.forName("com.ew.sdk.nads.ad." + ADAPTERS[i].substring(key.length()));
                try {
                    // Network classes with a static getInstance are shared singletons; the others
                    // are built with their no-argument constructor.
                    adapter = (AdAdapter) cls.getMethod("getInstance").invoke(null);
                } catch (NoSuchMethodException e) {
                    adapter = (AdAdapter) cls.newInstance();
                }
                // adData is set only when the adapter is created; later units of the same name and
                // type reach it through loadAd(AdBase).
                adapter.adData = ad;
                adapters.put(ad.name + " " + ad.type, adapter);
            } catch (Throwable e) {
                DLog.e("no adapter for " + key, e);
            }
        }
        // Set on every call, so a cached adapter always reports to the current listener.
        if (adapter != null) adapter.adsListener = adsListener;
        return adapter;
    }

    /**
     * Any exception counts as not ready, including a null adapter.
     */
    public static boolean isAdapterReady(AdAdapter adapter) {
        try {
            String id = adapter.adData != null ? adapter.adData.adId : null;
            if (adapter instanceof InterstitialAdAdapter) return ((InterstitialAdAdapter) adapter).isReady(id);
            if (adapter instanceof VideoAdAdapter) return ((VideoAdAdapter) adapter).isReady(id);
            if (adapter instanceof NativeAdAdapter) return ((NativeAdAdapter) adapter).isReady(id);
            return adapter.isReady();
        } catch (Exception e) {
            DLog.e(e);
            return false;
        }
    }

    /**
     * The ready unit of the type that may still be shown: the best bid price first, then the
     * highest priority; a unit without a score goes before the bids of lower-ranked units.
     */
    public AdAdapter getReadyAdapter(String type) {
        ArrayList<AdsData> list = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        AdAdapter best = null;
        AdsData bestAd = null;
        for (int i = 0; list != null && i < list.size(); i++) {
            AdsData ad = list.get(i);
            AdAdapter adapter = getCreatedAdAdapter(ad);
            // A unit with had >= max is skipped, so a max of 0 means it is never shown.
            if (adapter == null || ad.current_impressions.had_impressions >= ad.current_impressions.max_impressions
                    || !isAdapterReady(adapter)) continue;
            // List order matters. A later unit replaces the best only with a strictly higher
            // score. Over an unscored best it also needs a priority at least as high. Example: A
            // (priority 5, score 0) stays over a later B (priority 3, score 2.0); with A at
            // priority 2, B wins. For equal scores the earlier unit stays.
            if (bestAd == null || ad.score > bestAd.score
                    && (bestAd.score > 0 || bestAd.current_priority <= ad.current_priority)) {
                best = adapter;
                bestAd = ad;
            }
        }
        if (best != null) best.adsListener = adsListener;
        return best;
    }

    /**
     * Loads the type: its bidding units bid alongside the waterfall, whose first unit to load
     * loads when none of its units is ready or loading; with a network name (its SDK has just
     * started), that network's units that are not loading or ready, whatever their last failure.
     */
    public void cache(String type, String name) {
        ArrayList<AdsData> all = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        ArrayList<AdBase> loading = new ArrayList<>(), toLoad = new ArrayList<>(), capped = new ArrayList<>();
        AdCacheManager.getInstance().chooseAds(type, all, loading, toLoad, capped);
        ArrayList<AdBase> load = new ArrayList<>(), waterfall = new ArrayList<>();
        if (name == null) {
            // A ready unit keeps the waterfall from starting another load.
            boolean busy = getReadyAdapter(type) != null;
            // Only a loading non-bidding unit holds the waterfall back; bidding loads never do.
            for (AdBase ad : loading) busy |= !bids(ad);
            for (AdBase ad : toLoad) (bids(ad) ? load : waterfall).add(ad);
            // At most one waterfall load per call. The next unit starts from onAdFailed once this
            // one fails.
            if (!busy && !waterfall.isEmpty()) load.add(waterfall.get(0));
        } else if (all != null) {
            for (AdBase ad : all) {
                AdAdapter created = getCreatedAdAdapter(ad);
                if (name.equals(ad.name) && !loading.contains(ad) && !capped.contains(ad)
                        && (created == null || !isAdapterReady(created))) load.add(ad);
            }
        }
        for (AdBase ad : load) {
            AdAdapter adapter = getAdAdapter(ad);
            // No adapter was found; the cause is already logged in getAdAdapter.
            if (adapter == null) continue;
            try {
                adapter.loadAd(ad);
            } catch (Exception e) {
                // Clears the flag so AdAdapter.loadAd does not refuse every later load of this
                // adapter.
                adapter.loading = false;
                adsListener.onAdError(ad, "loadAd error!", e);
            }
        }
    }

    /** Units of bidding networks: they bid whenever they have no ad, whatever the waterfall does. */
    private static boolean bids(AdBase ad) {
        // Only units named "fbidding" count as bidding units.
        return "fbidding".equals(ad.name);
    }

    public void cacheAll() {
        SparseArray<ArrayList<AdsData>> all = AdConfigService.getInstance().allAdDatas;
        for (int i = 0; i < all.size(); i++) {
            // The type comes from the first unit of each list; an empty list is skipped.
            if (!all.valueAt(i).isEmpty()) cache(all.valueAt(i).get(0).type, null);
        }
    }

    /* Unit events, from AdsListener, whatever the network. */

    public void onAdLoaded(AdBase ad) {
        ad.adLoadedTime = System.currentTimeMillis();
        CopyOnWriteArrayList<AdBase> failed = failMap.get(ad.type.hashCode());
        // A load that succeeds ends the unit's failed state.
        if (failed != null) failed.remove(ad);
    }

    /**
     * Marks the unit failed (its load is over and its cool-down starts) and loads the next unit
     * of its type.
     */
    public void onAdFailed(final AdBase ad) {
        ad.lastLoadFailedTime = System.currentTimeMillis();
        AdAdapter adapter = getCreatedAdAdapter(ad);
        // Lets the adapter accept a new loadAd call.
        if (adapter != null) adapter.loading = false;
        CopyOnWriteArrayList<AdBase> failed = failMap.get(ad.type.hashCode());
        if (failed == null) failMap.put(ad.type.hashCode(), failed = new CopyOnWriteArrayList<>());
        if (!failed.contains(ad)) failed.add(ad);
        // Posted, not called directly: the next load runs after this callback returns, on the
        // handler's thread.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                cache(ad.type, null);
            }
        });
    }

    /** Counts the unit's impression. */
    public void onAdShow(AdBase ad) {
        // Only AdsData carries impression counts; other AdBase units are not counted.
        if (ad instanceof AdsData) ((AdsData) ad).current_impressions.had_impressions++;
    }

    /** The ad left the screen: loads the type again. */
    public void onAdClosed(AdBase ad) {
        // Cleared first, so the reload below does not see the closed ad as on screen.
        onShowMap.remove(ad.type.hashCode());
        cache(ad.type, null);
    }

    /** Clears the failures, so every unit may load at once. */
    public void resetAd() {
        SparseArray<ArrayList<AdsData>> all = AdConfigService.getInstance().allAdDatas;
        for (int i = 0; i < all.size(); i++) {
            // A zero failure time ends every cool-down.
            for (AdsData ad : all.valueAt(i)) ad.lastLoadFailedTime = 0;
        }
        failMap.clear();
        cacheAll();
    }

    /* Shows. */

    public boolean hasVideo(String pId) {
        // The answer is per type; pId plays no part.
        return has("video");
    }

    public void showVideo(String pId, boolean needRewarded) {
        // Every ready adapter of type "video" must be a VideoAdAdapter, or this cast throws.
        VideoAdAdapter adapter = (VideoAdAdapter) show("video");
        if (adapter != null) {
            // Set before show so the adapter knows whether this view earns a reward.
            adapter.needRewarded = needRewarded;
            adapter.show(pId);
        }
    }

    public boolean hasOfferVideo(String pId) {
        return has("offerwall");
    }

    public void showOfferVideo(String pId) {
        OfferWallAdapter adapter = (OfferWallAdapter) show("offerwall");
        if (adapter != null) adapter.show(pId);
    }

    public boolean hasInterstitial(String page) {
        return has("interstitial");
    }

    public void showInterstitial(String page) {
        InterstitialAdAdapter adapter = (InterstitialAdAdapter) show("interstitial");
        if (adapter != null) adapter.show(page);
    }

    /** Whether the type has a ready unit; starts a load when it has none. */
    public boolean has(String type) {
        if (getReadyAdapter(type) != null) return true;
        cache(type, null);
        return false;
    }

    /** The ready unit of the type, marked as on screen, for the caller to show. */
    public AdAdapter show(String type) {
        AdAdapter adapter = getReadyAdapter(type);
        if (adapter == null) {
            cache(type, null);
            return null;
        }
        onShowMap.put(type.hashCode(), adapter);
        return adapter;
    }

    /* Bidding: bidding units load again at random times, and their best bid is compared with the
     * scores and ranks of the other ready units of the type. */

    public void startRandomBidding(final String type) {
        // Runs once after 10000 to 29999 ms. It does not repeat unless started again.
        schedule("random " + type, 10000 + new Random().nextInt(20000), new Runnable() {
            @Override
            public void run() {
                // Network mode: the bidding units load again, whatever their last failure.
                cache(type, "fbidding");
            }
        });
    }

    public void stopRandomBidding(String type) {
        cancel("random " + type);
    }

    public void startCheckBidding(final String type) {
        schedule("check " + type, 1000, new Runnable() {
            @Override
            public void run() {
                checkFBidding(type);
            }
        });
    }

    public void stopCheckBidding(String type) {
        cancel("check " + type);
    }

    /**
     * The bid wins when its price beats every other ready unit of the type, and no ready unit
     * without a score that may still be shown ranks above the bidding unit.
     */
    public void checkFBidding(String type) {
        // Missing or false entries return before any bid is settled.
        if (!Boolean.TRUE.equals(canbidValueMap.get(type))) return;
        ArrayList<AdsData> list = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        // Starts at 0, so a bid must beat 0 even when no other unit is ready.
        double best = 0;
        // MIN_VALUE means no unscored unit, so any bidding priority passes.
        int unscoredRank = Integer.MIN_VALUE;
        BiddingAdapter bidder = null;
        AdsData bidding = null;
        for (int i = 0; list != null && i < list.size(); i++) {
            AdsData ad = list.get(i);
            AdAdapter adapter = getCreatedAdAdapter(ad);
            // If the list holds several bidding units, the last one is used. It need not be ready.
            if (adapter instanceof BiddingAdapter) {
                bidder = (BiddingAdapter) adapter;
                bidding = ad;
            } else if (adapter != null && isAdapterReady(adapter)) {
                // Every ready unit's score counts here, even at its impression cap. Only units
                // below the cap raise unscoredRank.
                best = Math.max(best, ad.score);
                if (ad.score == 0 && ad.current_impressions.had_impressions < ad.current_impressions.max_impressions) {
                    unscoredRank = Math.max(unscoredRank, ad.current_priority);
                }
            }
        }
        if (bidder == null) return;
        BidResponseAdBean bean = bidder.getMaxBidResponseAdBean();
        if (unscoredRank <= bidding.current_priority
                && (bean != null ? bean.bidResponse.getPrice() > best : bidder.isFbidPriceSuccess())) {
            bidder.win(bean);
        } else {
            // The bean may be null here.
            bidder.loss(bean);
        }
    }

    private void schedule(String key, long delay, Runnable task) {
        // Replaces any pending task under the same key.
        cancel(key);
        biddingTasks.put(key, task);
        BaseAgent.HANDLER.postDelayed(task, delay);
    }

    private void cancel(String key) {
        Runnable task = biddingTasks.remove(key);
        if (task != null) BaseAgent.HANDLER.removeCallbacks(task);
    }

    /** Hands the user's age to Smaato. */
    public void smaatoSetAge() {
        SmaatoSdk.setAge(com.ew.sdk.plugin.Constant.agreeChildren);
    }

    /** The game ends: every adapter is destroyed and dropped, with the units' state. */
    public void destroy() {
        // Destroyed before the map is cleared, so each created adapter gets onDestroy once.
        for (AdAdapter adapter : createdAdapters()) adapter.onDestroy();
        adapters.clear();
        onShowMap.clear();
        failMap.clear();
        // Empties the config's unit lists. Later loads and shows find nothing until they are
        // filled again.
        AdConfigService.getInstance().allAdDatas.clear();
    }

    public Iterable<AdAdapter> createdAdapters() {
        // A copy, so callers can loop while adapters are added or the map is cleared.
        ArrayList<AdAdapter> list = new ArrayList<>();
        for (AdAdapter adapter : adapters.values()) if (adapter != null) list.add(adapter);
        return list;
    }
}
