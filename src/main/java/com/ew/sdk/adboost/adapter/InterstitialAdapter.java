/*
 * Prepares a self-served interstitial that AdActivity displays, tied back to this adapter by
 * uniqueId. loadInterstitialAd checks the network, registers an InterstitialReceiver once, and
 * reports loaded or NO_FILL; show then starts AdActivity with uniqueId, view_type 1 and the page
 * name. onDestroy unregisters and clears the receiver so a later load registers a new one.
 */
package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.utils.DeviceUtils;
import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.receiver.InterstitialReceiver;
import com.ew.sdk.plugin.AppStart;

import java.util.UUID;

public class InterstitialAdapter implements AdAdapter {

    public AdAdapterListener listener;
    public InterstitialReceiver receiver;
    public Context context;
    /**
     * Fixed per instance; the same value goes to the receiver and to every AdActivity intent from
     * this adapter.
     */
    public final String uniqueId = UUID.randomUUID().toString();

    /**
     * The result depends only on whether interstitial data exists; pos is not used.
     */
    public static boolean hasInterstitial(String pos) {
        return DataAdapter.hasAdDataByType("interstitial");
    }

    public void loadInterstitialAd(Context context) {
        this.context = context;
        if (DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            // The receiver is created and registered once, then reused. Without interstitial
            // data the load ends in no fill.
            if (receiver == null) {
                // The receiver keeps the listener held at this moment, so a listener set after the
                // first load does not reach it.
                receiver = new InterstitialReceiver(context, uniqueId, this, listener);
                receiver.register();
            }
            if (listener != null) {
                if (DataAdapter.hasAdDataByType("interstitial")) {
                    listener.onAdLoaded(this);
                } else {
                    listener.onAdError(this, AdError.NO_FILL);
                }
            }
        } else {
            if (listener != null) {
                listener.onAdError(this, AdError.NETWORK_ERROR);
            }
        }
    }

    public void show(String pos) {
        // Without interstitial data show returns silently, with no callback.
        if (DataAdapter.hasAdDataByType("interstitial")) {
            Intent intent = new Intent(context, AdActivity.class);
            intent.putExtra("unique_id", uniqueId);
            intent.putExtra("view_type", 1);
            intent.putExtra("page", pos);
            // A context that is not an Activity needs NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }
}
