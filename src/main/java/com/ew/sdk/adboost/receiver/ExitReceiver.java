/*
 * Turns broadcasts about one exit-ad placement into ExitAdapterListener callbacks, each handed
 * exitAdapter. register builds a filter of six actions, each formed as package name + suffix + ':'
 * + placementId, so only this placement's broadcasts arrive. onReceive cuts off the ':' tail and
 * compares the rest with the same six suffixes. Three of the suffixes are InterstitialReceiver's
 * display, dismiss and click constants; the rest are the no-click, exit-click and error suffixes.
 * Call register before broadcasts are expected and unregister when done; both log failures instead
 * of throwing.
 */
package com.ew.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.adapter.ExitAdapter;
import com.ew.sdk.adboost.adapter.ExitAdapterListener;

public class ExitReceiver extends BroadcastReceiver {

    /**
     * These suffixes must stay identical in register and onReceive. A suffix that is changed in
     * only one place stops that callback from firing.
     */
    public static final String INTERSTITIAL_EXIT_CLICKED = ".interstitial.exit.clicked";
    public static final String INTERSTITIAL_NO_CLICKED = ".interstitial.no.clicked";

    public final String placementId;

    public final Context context;

    public final ExitAdapterListener exitListener;

    public final ExitAdapter exitAdapter;
    public final String packageName;

    public ExitReceiver(Context context, String placementId, ExitAdapter exitAdapter, ExitAdapterListener exitListener) {
        this.context = context;
        this.placementId = placementId;
        // context must be non-null here, since getPackageName is called on it. The name prefixes
        // every action, so equal suffixes under another package don't match.
        this.packageName = context.getPackageName();
        this.exitAdapter = exitAdapter;
        this.exitListener = exitListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Drops the placement tail. For example, with package a.b, 'a.b.interstitial.clicked:p1'
        // becomes 'a.b.interstitial.clicked', which matches the click branch and calls
        // onAdClicked. The IntentFilter already limited delivery to placementId.
        action = action.split(":")[0];
        if (exitListener == null || action == null) {
            return;
        }
        if ((packageName + InterstitialReceiver.INTERSTITIAL_DISPLAY)
                .equals(action)) {
            exitListener.onAdShow(exitAdapter);
        } else if ((packageName + InterstitialReceiver.INTERSTITIAL_DISMISSED)
                .equals(action)) {
            exitListener.onAdClose(exitAdapter);
        } else if ((packageName + InterstitialReceiver.INTERSTITIAL_CLICKED)
                .equals(action)) {
            exitListener.onAdClicked(exitAdapter);
        } else if ((packageName + INTERSTITIAL_NO_CLICKED)
                .equals(action)) {
            exitListener.onNoClicked(exitAdapter);
        } else if ((packageName + INTERSTITIAL_EXIT_CLICKED)
                .equals(action)) {
            exitListener.onExitClicked(exitAdapter);
        } else if ((packageName + ".interstitial.error")
                .equals(action)) {
            // The error broadcast's content isn't read, so every error reaches the listener as
            // AdError.INTERNAL_ERROR.
            exitListener.onAdError(exitAdapter, AdError.INTERNAL_ERROR);
        }
    }

    public void register() {
        // Any exception while building the filter or registering is logged and swallowed. After a
        // failed register, the listener simply hears nothing.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(packageName + InterstitialReceiver.INTERSTITIAL_DISPLAY + ":" + placementId);
            filter.addAction(packageName + InterstitialReceiver.INTERSTITIAL_DISMISSED + ":" + placementId);
            filter.addAction(packageName + InterstitialReceiver.INTERSTITIAL_CLICKED + ":" + placementId);
            filter.addAction(packageName + INTERSTITIAL_NO_CLICKED + ":" + placementId);
            filter.addAction(packageName + INTERSTITIAL_EXIT_CLICKED + ":" + placementId);
            filter.addAction(packageName + ".interstitial.error" + ":" + placementId);
            if (context != null) {
                // Android 13 and later ask whether other apps may send to it; only this app does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(this, filter);
                }
            }
        } catch (Exception e) {
            DLog.e("register error ", e);
        }
    }

    public void unregister() {
        try {
            if (context != null) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which the catch logs.
                context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            DLog.e("unregister error ", e);
        }
    }
}
