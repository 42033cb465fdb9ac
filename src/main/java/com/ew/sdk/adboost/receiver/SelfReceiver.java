package com.ew.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The manifest's receiver of app-wide broadcasts (push clicks, install referrer, connectivity);
 * ReceiverHandler does the work.
 */
public class SelfReceiver extends BroadcastReceiver {

    public static final String START_REFERRER = "com.android.app.START_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // All handling is delegated, so this receiver keeps no state of its own.
        ReceiverHandler.onReceive(context, intent);
    }
}
