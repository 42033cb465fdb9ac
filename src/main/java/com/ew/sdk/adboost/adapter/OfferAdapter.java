/*
 * Offer-wall adapter that opens AdActivity keyed by uniqueId, either as an offer list (view_type
 * 2) or a task page (view_type 3). hasOffer needs the unzipped template directory and at least one
 * offer of the given type. loadOfferAd checks the network and type-0 offers, registers an
 * OfferAdReceiver once, then reports loaded; a NO_FILL load registers no receiver. onDestroy
 * unregisters and clears the receiver.
 */
package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.receiver.OfferAdReceiver;
import com.ew.sdk.plugin.AppStart;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class OfferAdapter implements AdAdapter {

    public AdAdapterListener  listener;
    public Context context;
    public final String uniqueId = UUID.randomUUID().toString();
    public OfferAdReceiver receiver;

    public OfferAdapter() {
        receiver = null;
    }

    /**
     * type is passed straight to DataAdapter.getOffer; a missing template directory returns false
     * first.
     */
    public static boolean hasOffer(int type) {
        try {
            File file = new File(SelfConstant.upZipTemplatePath);
            if (!file.exists()) {
                return false;
            }
            List<SelfAdData> list = DataAdapter.getOffer(type);
            return (list != null && list.size() > 0);
        } catch (Exception e) {
            DLog.e("hasOffer error", e);
        }
        return false;
    }

    public void loadOfferAd(Context context) {
        this.context = context;
        if (DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            // Only type 0 is checked here, while show(int) and showTask accept any task type
            // without a check.
            if (!hasOffer(0)) {
                if (listener != null) {
                    listener.onAdError(this, AdError.NO_FILL);
                }
            } else {
                if (receiver == null) {
                    // Built with the listener current at this call and kept until onDestroy, so
                    // later loads reuse it.
                    receiver = new OfferAdReceiver(context, uniqueId, this, listener);
                    receiver.register();
                }
                if (listener != null) {
                    listener.onAdLoaded(this);
                }
            }
        } else {
            if (listener != null) {
                listener.onAdError(this, AdError.NETWORK_ERROR);
            }
        }
    }

    public void show() {
        // Shows type 0, the type loadOfferAd checked.
        show(0);
    }

    public void show(int taskType) {
        // Uses the context stored by loadOfferAd, so a load must come first.
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 2);
        intent.putExtra("ad_task_type", taskType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public void showTask(int taskType) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        // Same extras as show(int) apart from view_type 3, which asks AdActivity for the task
        // page.
        intent.putExtra("view_type", 3);
        intent.putExtra("ad_task_type", taskType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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
