/*
 * Refreshes the shared list of installed packages whenever a package is added or removed.
 * onReceive starts a background thread that replaces Constant.INSTALL_PACKAGE_NAMES with a fresh
 * query on AppStart.mApp. That thread then runs TaskUtils.checkEvent, so the check sees the
 * updated list. register and unregister log exceptions rather than throwing.
 */
package com.ew.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.ew.sdk.adboost.utils.TaskUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

public class PackageReceiver extends BroadcastReceiver {

    public final Context context;

    public PackageReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        DLog.d("update package list");

        // The package query runs off the thread that calls onReceive. Each broadcast starts its
        // own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is assigned before checkEvent is called. Reversing the two lines would
                // let the check run against the old list.
                Constant.INSTALL_PACKAGE_NAMES = AppUtils.getInstalledPackages(AppStart.mApp);
                TaskUtils.checkEvent();
            }
        }).start();
    }

    public void register() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package added and removed broadcasts carry a package: data URI, so without this
            // scheme the filter would match none of them.
            filter.addDataScheme("package");
            if (context != null) {
                context.registerReceiver(this, filter);
            }
        } catch (Exception e) {
            DLog.e("register error ", e);
        }
    }

    public void unregister() {
        try {
            if (context != null) {
                context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            DLog.e("unregister error ", e);
        }
    }
}
