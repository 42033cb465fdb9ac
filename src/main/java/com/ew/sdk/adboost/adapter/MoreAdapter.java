/*
 * Opens a "more" ad page in AdActivity (view_type 4) keyed by uniqueId, with a MoreAdReceiver
 * registered on load. hasMore needs the unzipped template directory to exist and at least one
 * "more" record. loadMoreAd checks neither network nor data and reports loaded whenever a listener
 * is set; onDestroy unregisters the receiver.
 */
package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.utils.DLog;
import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.receiver.MoreAdReceiver;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class MoreAdapter implements AdAdapter {

    public AdAdapterListener  listener;
    public Context context;
    public final String uniqueId = UUID.randomUUID().toString();
    public MoreAdReceiver receiver;

    public MoreAdapter() {
        receiver = null;
    }

    public static boolean hasMore() {
        try {
            File file = new File(SelfConstant.upZipTemplatePath);
            // A missing template directory returns false before any ad data is queried.
            if (!file.exists()) {
                return false;
            }
            List<?> list = DataAdapter.getSelfAdData("more");
            return (list != null && list.size() > 0);
        } catch (Exception e) {
            DLog.e("hasMore error", e);
        }
        return false;
    }

    public void loadMoreAd(Context context) {
        this.context = context;
        if (receiver == null) {
            // Registered once per instance and built with the listener current at this call.
            receiver = new MoreAdReceiver(context, uniqueId, this, listener);
            receiver.register();
        }

        // Loaded is reported without calling hasMore, so callers check availability themselves.
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void show() {
        // Uses the context stored by loadMoreAd, so that call must come first.
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 4);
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
