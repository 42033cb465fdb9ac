package com.ew.sdk.adboost.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

/**
 * Opens what a self ad promotes: its link, the app itself when installed, or its store page.
 */
public class ActionUtils {

    /**
     * Order of choice: a set link wins, then launching the installed app, then the store page. A
     * null context falls back to the application context, which is why NEW_TASK is always added.
     */
    public static void gotoAction(Context context, SelfAdData data, String adType) {
        if (data == null) {
            return;
        }
        if (context == null) {
            context = AppStart.mApp;
        }
        Intent intent = null;
        if (!TextUtils.isEmpty(data.link)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.link));
        } else if (Constant.INSTALL_PACKAGE_NAMES.contains(data.pkgname)) {
            // This can be null for an app without a launcher entry, which then falls through to
            // the store page.
            intent = context.getPackageManager().getLaunchIntentForPackage(data.pkgname);
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.pkgname
                    + "&referrer=utm_source%3D" + context.getPackageName() + "%26utm_medium%3D" + adType));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing handler, such as no store app, is logged rather than thrown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DLog.e("goto action error", e);
        }
    }

    /**
     * The intent that brings this app up after a push click; its extras let SelfAgent count the
     * click and show the push ad on the home page.
     */
    public static Intent getIntent(Context context, SelfAdData data) {
        if (data == null) {
            return null;
        }
        // This is null when this app has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_intent_click", true);
            intent.putExtra("push_time", System.currentTimeMillis());
        }
        return intent;
    }
}
