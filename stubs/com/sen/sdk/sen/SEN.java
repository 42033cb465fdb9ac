// Stand-in for the SEN ads SDK (com.sen.sdk): init with an app key, prepared placements, a rewarded
// video that reports open, start, end, reward and close, and a play icon drawn as a plain square
// in the given frame layout.
package com.sen.sdk.sen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.sen.sdk.listener.ConfigInitializerListener;
import com.sen.sdk.listener.PlayIconAdListener;
import com.sen.sdk.listener.RewardedAdListener;
import com.sen.sdk.model.SENError;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps prepared placements of each kind in static sets. A prepare adds a non-empty id only after
 * init's posted task has marked the SDK started, so a prepare made in the same main-thread pass as
 * init gets no fill. Each show removes the id again, so one prepare allows one show. A rewarded
 * show fires open, start, end, reward and close at once. A play icon is a view tagged with its
 * placement id, which hide uses to find and remove it.
 */
public class SEN {

    public static final int NO_FILL = 509;

    private static boolean gdpr;
    private static boolean initialized;
    private static ConfigInitializerListener initListener;
    private static RewardedAdListener rewardedListener;
    private static PlayIconAdListener playIconListener;
    private static final Set<String> rewarded = new HashSet<>();
    private static final Set<String> playIcons = new HashSet<>();

    public static void setGDPR(boolean value) {
        gdpr = value;
    }

    /** The result reaches the init listener on the main thread, as a network answer would. */
    public static void init(Context context, final String appKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = !TextUtils.isEmpty(appKey);
                if (initListener == null) {
                    return;
                }
                if (initialized) {
                    initListener.onInitSuccess(false);
                } else {
                    initListener.onInitFailed("empty app key");
                }
            }
        });
    }

    public static void setConfigInitializerListener(ConfigInitializerListener listener) {
        initListener = listener;
    }

    public static void setRewardedAdListener(RewardedAdListener listener) {
        rewardedListener = listener;
    }

    public static void setPlayIconOfferListener(PlayIconAdListener listener) {
        playIconListener = listener;
    }

    public static boolean isRewardedAdAvailable(String placementId) {
        return rewarded.contains(placementId);
    }

    public static boolean isPlayIconAdAvailable(String placementId) {
        return playIcons.contains(placementId);
    }

    public static void prepareRewardedAd(String placementId) {
        boolean fill = prepare(rewarded, placementId);
        if (rewardedListener != null) {
            rewardedListener.onRewardedAdAvailabilityChanged(placementId, fill, fill ? null : new SENError(NO_FILL, "no fill"));
        }
    }

    public static void preparePlayIconAd(String placementId) {
        boolean fill = prepare(playIcons, placementId);
        if (playIconListener != null) {
            playIconListener.onPlayIconAdAvailabilityChanged(placementId, fill, fill ? null : new SENError(NO_FILL, "no fill"));
        }
    }

    private static boolean prepare(Set<String> set, String placementId) {
        if (initialized && !TextUtils.isEmpty(placementId)) {
            set.add(placementId);
            return true;
        }
        return false;
    }

    public static void showRewardedAd(String placementId) {
        RewardedAdListener l = rewardedListener;
        if (l == null) {
            return;
        }
        if (!rewarded.remove(placementId)) {
            l.onRewardedAdShowFailed(placementId, new SENError(NO_FILL, "no ad"));
            return;
        }
        l.onRewardedAdOpened(placementId);
        l.onRewardedAdStarted(placementId);
        l.onRewardedAdEnded(placementId);
        l.onRewardedAdRewarded(placementId, "coin", "coins", "1");
        l.onRewardedAdClosed(placementId);
    }

    public static void showPlayIconAd(Activity activity, final String placementId, FrameLayout layout, int width, int height,
                                      int x, int y, int speedIn, int speedOut, int count) {
        if (!playIcons.remove(placementId)) {
            if (playIconListener != null) {
                playIconListener.onPlayIconAdDisplayFailed(placementId, new SENError(NO_FILL, "no ad"));
            }
            return;
        }
        View icon = new View(activity);
        icon.setBackgroundColor(Color.rgb(255, 152, 0));
        icon.setTag(placementId);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playIconListener != null) {
                    playIconListener.onPlayIconAdClicked(placementId, "sen");
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        layout.addView(icon, params);
        if (playIconListener != null) {
            playIconListener.onPlayIconAdDisplayed(placementId);
        }
    }

    public static void hidePlayIconAd(String placementId, Activity activity, FrameLayout layout) {
        View icon = layout.findViewWithTag(placementId);
        if (icon != null) {
            layout.removeView(icon);
            if (playIconListener != null) {
                playIconListener.onPlayIconAdHided(placementId);
            }
        }
    }
}
