/*
 * Turns broadcasts about one interstitial placement into AdAdapterListener callbacks for show,
 * close, click and error, each handed the same adapter. register listens for four actions, each
 * formed as package name + suffix + ':' + placementId. onReceive strips the ':' tail and matches
 * what is left against the same suffixes. The display, dismissed and clicked suffixes are public
 * because ExitReceiver builds its own actions from them.
 */
package com.ew.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.InterstitialAdapter;

public class InterstitialReceiver extends BroadcastReceiver{

    // Interstitial
    public static final String INTERSTITIAL_DISPLAY = ".interstitial.displayed";
    public static final String INTERSTITIAL_DISMISSED = ".interstitial.dismissed";
    public static final String INTERSTITIAL_CLICKED = ".interstitial.clicked";

    public final Context context;

    public final InterstitialAdapter adapter;
    public final String placementId;
    public final String packageName;
    public final AdAdapterListener listener;

    public InterstitialReceiver(Context context, String placementId, InterstitialAdapter adapter, AdAdapterListener listener) {
        this.context = context;
        this.placementId = placementId;
        // context must be non-null, since getPackageName is called on it. The package prefix keeps
        // these actions apart from equal suffixes under other packages.
        this.packageName = context.getPackageName();
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // For example, with package a.b, 'a.b.interstitial.dismissed:p1' becomes
        // 'a.b.interstitial.dismissed' and leads to onAdClose. Actions that match no suffix are
        // ignored.
        action = action.split(":")[0];

        if (listener == null || action == null) {
            return;
        }
        if ((packageName + INTERSTITIAL_DISPLAY).equals(action)) {
            listener.onAdShow(adapter);
        } else if ((packageName + INTERSTITIAL_DISMISSED).equals(action)) {
            listener.onAdClose(adapter);
        } else if ((packageName + INTERSTITIAL_CLICKED).equals(action)) {
            listener.onAdClicked(adapter);
        } else if ((packageName + ".interstitial.error").equals(action)) {
            // Nothing is read from the error broadcast, so every error is reported as
            // AdError.INTERNAL_ERROR.
            listener.onAdError(adapter, AdError.INTERNAL_ERROR);
        }
    }

    public void register() {
            // Unlike the other receivers, nothing here catches exceptions, so a failing
            // registerReceiver propagates to the caller.
            IntentFilter filter = new IntentFilter();
            filter.addAction(packageName + INTERSTITIAL_DISPLAY + ":" + placementId);
            filter.addAction(packageName + INTERSTITIAL_DISMISSED + ":" + placementId);
            filter.addAction(packageName + INTERSTITIAL_CLICKED + ":" + placementId);
            filter.addAction(packageName + ".interstitial.error" + ":" + placementId);
            if (context != null) {
                // Android 13 and later ask whether other apps may send to it; only this app does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(this, filter);
                }
            }
    }

    public void unregister() {
        if (context != null) {
            try {
                // Any exception, such as the IllegalArgumentException for a receiver that was
                // never registered, is dropped without logging.
                context.unregisterReceiver(this);
            } catch (Exception e) {}
        }
    }
}
