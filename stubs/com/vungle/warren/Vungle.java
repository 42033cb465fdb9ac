// Stand-in for the Vungle SDK: started with an app id, it loads placements on the main thread (an
// error before it is started or for an empty placement id) and plays a loaded one once as a
// full-screen placeholder: a tap is the call-to-action click, closing it ends the ad, watched to
// the end. A test may have loads fail with no throwable, as the SDK may deliver them.
package com.vungle.warren;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static Context context;
    static Consent consent;
    public static boolean failLoadsWithoutThrowable;

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static void init(String appId, Context context, InitCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onError(new VungleException(VungleException.NO_SERVE));
                return;
            }
            Vungle.context = context;
            callback.onSuccess();
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        MAIN.post(() -> {
            if (failLoadsWithoutThrowable) {
                callback.onError(placementId, null);
            } else if (!isInitialized()) {
                callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
            } else if (TextUtils.isEmpty(placementId)) {
                callback.onError(placementId, new VungleException(VungleException.PLACEMENT_NOT_FOUND));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    /**
     * This stub ignores settings, unlike the SDK, which applies the AdConfig to playback.
     */
    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
            return;
        }
        boolean[] clicked = {false};
        TextView view = placeholder("Vungle ad " + placementId);
        view.setOnClickListener(v -> clicked[0] = true);
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        // This stub always reports the ad as completed, unlike the SDK, which reports whether it
        // was fully watched.
        dialog.setOnDismissListener(d -> callback.onAdEnd(placementId, true, clicked[0]));
        dialog.show();
        callback.onAdStart(placementId);
    }

    public static VungleNativeAd getNativeAd(String placementId, PlayAdCallback callback) {
        return loaded.remove(placementId) ? new VungleNativeAd(placementId, callback) : null;
    }

    static TextView placeholder(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF00695C);
        return view;
    }
}
