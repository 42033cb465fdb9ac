/*
 * Turns broadcasts about one offer-wall placement into AdAdapterListener callbacks for show,
 * close, click and error, each handed the same OfferAdapter. register builds four actions as
 * package name + suffix + ':' + placementId. onReceive cuts off the ':' tail and matches the
 * remainder against those suffixes. Both register and unregister log exceptions instead of
 * throwing.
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
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.OfferAdapter;

public class OfferAdReceiver extends BroadcastReceiver{

    public static final String OFFER_DISPLAY = ".offer.displayed";
    public static final String OFFER_DISMISSED = ".offer.dismissed";

    public final Context context;
    public final String placementId;
    public final String packageName;
    public final AdAdapterListener listener;
    public final OfferAdapter adapter;

    public OfferAdReceiver(Context context, String placementId ,OfferAdapter adapter, AdAdapterListener listener) {
        this.placementId = placementId;
        this.context = context;
        // Passing a null context here throws at once, because getPackageName is called on it. The
        // stored name prefixes every action.
        this.packageName = context.getPackageName();
        this.adapter = adapter;
        this.listener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // For example, with package a.b, 'a.b.offer.displayed:p1' becomes 'a.b.offer.displayed'
        // and leads to onAdShow. Actions that match nothing are ignored.
        action = action.split(":")[0];
        if (listener == null || action == null) {
            return;
        }
        if ((packageName + OFFER_DISPLAY).equals(action)) {
            listener.onAdShow(adapter);
        } else if ((packageName + OFFER_DISMISSED).equals(action)) {
            listener.onAdClose(adapter);
        } else if ((packageName + ".offer.clicked")
                .equals(action)) {
            listener.onAdClicked(adapter);
        } else if ((packageName + ".offer.error")
                .equals(action)) {
            // Nothing in the error broadcast is read, so each error reaches the listener as
            // AdError.INTERNAL_ERROR.
            listener.onAdError(adapter, AdError.INTERNAL_ERROR);
        }
    }

    public void register() {

        // An exception while building the filter or registering is logged and not rethrown. The
        // listener then gets no events.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(packageName + OFFER_DISPLAY + ":" + placementId);
            filter.addAction(packageName + OFFER_DISMISSED + ":" + placementId);
            filter.addAction(packageName + ".offer.clicked" + ":" + placementId);
            filter.addAction(packageName + ".offer.error" + ":" + placementId);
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
