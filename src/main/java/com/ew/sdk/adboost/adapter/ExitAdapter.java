/*
 * Opens AdActivity on the exit page and listens for its answers. Each show replaces the adapter's
 * ExitReceiver with one bound to the new listener, then starts the activity with this adapter's
 * uniqueId so that the receiver can match that page's events. onDestroy unregisters the receiver.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.receiver.ExitReceiver;

import java.util.UUID;

/**
 * Opens the exit page in AdActivity; its receiver, keyed by uniqueId, hands the page's answers on.
 */
public class ExitAdapter implements AdAdapter {

    /**
     * Fixed for the adapter's lifetime, so every exit page it opens uses the same key.
     */
    public final String uniqueId = UUID.randomUUID().toString();
    public ExitReceiver receiver;

    public void show(Context context, boolean showAd, ExitAdapterListener listener) {
        // The previous receiver is unregistered before the new one is made, so only the latest
        // listener gets the page's events.
        if (receiver != null) {
            receiver.unregister();
        }
        receiver = new ExitReceiver(context, uniqueId, this, listener);
        receiver.register();

        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 1);
        intent.putExtra("page", "exit");
        intent.putExtra("show_ad", showAd);
        // NEW_TASK is needed because the context may be the application context; ExitAd passes
        // AppStart.mApp, and Android requires this flag to start an activity from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }
}
