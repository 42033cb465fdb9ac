/*
 * Checks that the mediation adapters for the networks named "fineadboost", "fineboost" and "sen"
 * load and show against the cached self-ad data. setUp loads that data, builds an activity and
 * makes it the current activity. Each test gets an adapter from AdManager for an AdsData that
 * names the network, the ad type and an id, loads it, runs the looper where the load posts work,
 * and checks whether the adapter is ready before and after showing.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.nads.ad.PlayIconAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.ad.sen.SenSDK;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.manager.PlayIconManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.ew.sdk.adboost.SelfAdsData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SelfNetworksTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SelfAdsData.load();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAgent.currentActivity = activity;
    }

    /**
     * AdManager picks the adapter class from the AdsData; callers cast the result to the type they
     * expect, so a different mapping fails with a ClassCastException.
     */
    private AdAdapter adapter(String name, String type, String adId) {
        AdsData ad = new AdsData(name, type);
        ad.adId = adId;
        return AdManager.getInstance().getAdAdapter(ad);
    }

    @Test
    public void fineadboostAdaptersServeTheSelfAds() {
        InterstitialAdAdapter interstitial = (InterstitialAdAdapter) adapter("fineadboost", "interstitial", "fineadboost");
        // Ready for "main" without any loadAd call, because it serves the self ads already cached
        // by setUp.
        assertTrue(interstitial.isReady("main"));
        interstitial.show("main");
        // Showing must start an activity.
        assertNotNull(shadowOf(AppStart.mApp).getNextStartedActivity());

        BannerAdAdapter banner = (BannerAdAdapter) adapter("fineadboost", "banner", "fineadboost");
        banner.loadAd();
        idle();
        assertTrue(banner.isReady());
        assertNotNull(banner.getBannerView());

        NativeAdAdapter nativeAd = (NativeAdAdapter) adapter("fineadboost", "native", "fineadboost");
        nativeAd.loadAd();
        idle();
        assertTrue(nativeAd.isReady());
        // The test supplies the layout the native ad binds into, so the added view can be counted.
        nativeAd.adLayout = new FrameLayout(activity);
        nativeAd.bindView("main");
        assertEquals(1, nativeAd.adLayout.getChildCount());
        // After one binding the adapter is no longer ready, so each load serves a single bind.
        assertFalse(nativeAd.isReady());
    }

    @Test
    public void fineboostLoadsAndShowsItsInterstitialAndVideo() {
        InterstitialAdAdapter interstitial = (InterstitialAdAdapter) adapter("fineboost", "interstitial", "fineboost_1");
        interstitial.loadAd();
        // Ready right after loadAd, with no looper run in between, and showing uses it up.
        assertTrue(interstitial.isReady());
        interstitial.show("main");
        assertFalse(interstitial.isReady());

        VideoAdAdapter video = (VideoAdAdapter) adapter("fineboost", "video", "fineboost_2");
        video.loadAd();
        // The video's ready field is read right after loading; after showing, isReady() must be
        // false.
        assertTrue(video.ready);
        video.show("main");
        assertFalse(video.isReady());
    }

    @Test
    public void senVideoAndPlayIconAfterItsInit() {
        // Sen's adapters are used only after initAd has run and the looper has been drained, which
        // isInitAd confirms.
        SenSDK.initAd();
        idle();
        assertTrue(SenSDK.isInitAd);

        VideoAdAdapter video = (VideoAdAdapter) adapter("sen", "video", "sen_video1");
        video.loadAd();
        assertTrue(video.isReady());
        video.show("main");
        assertFalse(video.isReady());

        PlayIconAdapter icon = (PlayIconAdapter) adapter("sen", "playicon", "sen_icon1");
        icon.loadAd();
        assertTrue(icon.ready);
        // A fresh layout is given to the icon manager so it starts with no children and the single
        // added icon can be counted.
        PlayIconManager.getInstance().mFrameLayout = new FrameLayout(activity);
        icon.show(activity, 80, 80, 5, 5, 1, 1, 1, "main");
        assertEquals(1, PlayIconManager.getInstance().mFrameLayout.getChildCount());
        // Hiding the play icon removes the one child that show added.
        icon.hidePlayIconAd(activity);
        assertEquals(0, PlayIconManager.getInstance().mFrameLayout.getChildCount());
    }

    /** The self banner's finished load reaches the mediation's listener. */
    @Test
    public void fineadboostBannerLoadIsReported() {
        List<String> events = new ArrayList<>();
        BannerAdAdapter banner = (BannerAdAdapter) adapter("fineadboost", "banner", "fineadboost");
        // This listener replaces whatever the adapter held before, and records only successful
        // loads, by ad name.
        banner.adsListener = new AdsListener() {
            @Override
            public void onAdLoadSucceeded(AdBase ad) {
                events.add("load " + ad.name);
            }
        };
        banner.loadAd();
        idle();

        // Exactly one load report, named "fineadboost", is expected.
        assertEquals(List.of("load fineadboost"), events);
    }
}
