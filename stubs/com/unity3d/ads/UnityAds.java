// Stand-in for Unity Ads: once started with a game id, a placement is cached on the main thread the
// first time it is asked for, then shown once as a full-screen placeholder (a tap is a click, closing
// it finishes the ad, watched to the end).
package com.unity3d.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashMap;
import java.util.Map;

public class UnityAds {
    static final String DEFAULT_PLACEMENT = "video";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, PlacementState> placements = new HashMap<>();
    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR
    }

    public enum PlacementState {
        READY, NOT_AVAILABLE, WAITING
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener listener) {
        UnityAds.listener = listener;
        if (TextUtils.isEmpty(gameId)) {
            MAIN.post(() -> listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Empty game id"));
            return;
        }
        initialized = true;
    }

    public static boolean isReady() {
        return isReady(DEFAULT_PLACEMENT);
    }

    /**
     * Unity Ads caches placements itself after initialize. This stub caches a placement only when
     * it is asked for here, first or again after a show, so that call returns false and the
     * placement turns ready on a later main-thread turn.
     */
    public static boolean isReady(String placementId) {
        if (!initialized || TextUtils.isEmpty(placementId)) {
            return false;
        }
        PlacementState state = placements.get(placementId);
        if (state == null || state == PlacementState.NOT_AVAILABLE) {
            placements.put(placementId, PlacementState.WAITING);
            MAIN.post(() -> {
                placements.put(placementId, PlacementState.READY);
                listener.onUnityAdsPlacementStateChanged(placementId, PlacementState.WAITING, PlacementState.READY);
                listener.onUnityAdsReady(placementId);
            });
        }
        return state == PlacementState.READY;
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, String placementId) {
        if (!initialized || activity == null || placements.get(placementId) != PlacementState.READY) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
            }
            return;
        }
        placements.put(placementId, PlacementState.NOT_AVAILABLE);
        TextView view = new TextView(activity);
        view.setText("Unity ad " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF37474F);
        view.setOnClickListener(v -> listener.onUnityAdsClick(placementId));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        // On close this always reports COMPLETED, so SKIPPED and ERROR never come from this stub
        // as they can from Unity Ads.
        dialog.setOnDismissListener(d -> listener.onUnityAdsFinish(placementId, FinishState.COMPLETED));
        dialog.show();
        listener.onUnityAdsStart(placementId);
    }
}
