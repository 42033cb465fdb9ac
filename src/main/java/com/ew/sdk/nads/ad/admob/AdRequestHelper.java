/*
 * Builds the AdMob AdRequest used for each load from static settings. It adds a test device, the
 * child-directed tag, and a network-extras bundle for AdMobAdapter. The bundle is created only
 * when a family flag, a missing policy agreement or a max content rating calls for it.
 * getAdRequest rebuilds the request and stores it in the static field.
 */
package com.ew.sdk.nads.ad.admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.utils.ConditionUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestHelper {
    /**
     * Holds the request last built by getAdRequest; calling createAdRequest directly does not
     * update it.
     */
    public static AdRequest adRequest;

    /**
     * Builds the request for each load, so changes to the child-directed, consent or max-rating
     * settings reach the next request.
     */
    public static AdRequest getAdRequest() {
        adRequest = createAdRequest();
        return adRequest;
    }

    public static AdRequest createAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        //add test ID
        if (!TextUtils.isEmpty(Constant.admobTestId)) {
            builder.addTestDevice(Constant.admobTestId);
        }
        // Stays null until a setting needs an extra, and each later block creates it only if still
        // null, so all keys share one bundle.
        Bundle extras = null;
        if (DLog.isDebug()) {
            DLog.d("admob_childDirected: " + Constant.childDirected);
        }
        //是否为儿童定向
        if (Constant.childDirected) {
            builder.tagForChildDirectedTreatment(true);
        }
        if (ConditionUtils.adAddfamily()) {
            //是否添加addfamily目标人群
            extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
        }
        // This is the plugin Constant, a different class from the imported ads Constant used
        // elsewhere here.
        if (!com.ew.sdk.plugin.Constant.agreePolicy) {
            if (extras == null) {
                extras = new Bundle();
            }
            //用户不同意时，此为设置非个性化广告
            extras.putString("npa", "1");
        }
        if (DLog.isDebug()) {
            DLog.d("admob_max_rating: " + Constant.admobMaxRating);
        }
        //设置广告内容最高分级
        if (!TextUtils.isEmpty(Constant.admobMaxRating)) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putBoolean("tag_for_under_age_of_consent", true);
            // The rating is upper-cased before sending, so "t" is sent as "T".
            extras.putString("max_ad_content_rating", Constant.admobMaxRating.toUpperCase());
        }
        // With no extras at all, no network-extras bundle is attached to the request.
        return extras != null ? builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build() : builder.build();
    }
}
