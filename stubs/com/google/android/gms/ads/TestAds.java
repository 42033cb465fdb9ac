// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): plain test ads, no network.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What the stand-in ads share: answers come later on the main thread, as the service's do; a unit
 * id that is empty gets no ad; full-screen ads are a dialog over the resumed activity.
 */
public final class TestAds {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final long VIDEO_MILLIS = 5000;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Activity resumed;
    private static Application tracked;

    private TestAds() {
    }

    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void postDelayed(Runnable task, long millis) {
        HANDLER.postDelayed(task, millis);
    }

    public static boolean noFill(String adUnitId) {
        return TextUtils.isEmpty(adUnitId);
    }

    /** Follows the resumed activity of the app from now on. */
    public static void track(Context context) {
        if (context instanceof Activity) resumed = (Activity) context;
        Context app = context.getApplicationContext();
        if (app == tracked || !(app instanceof Application)) return;
        tracked = (Application) app;
        tracked.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { resumed = a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { resumed = a; }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { if (a == resumed) resumed = null; }
        });
    }

    /** A coloured box with a word on it, standing for the ad's creative. */
    public static TextView creative(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Shows a full-screen ad over the resumed activity (or the given one): a creative that calls
     * onClick when tapped and a Close button that calls onClose; null without an activity.
     */
    public static Dialog showFullScreen(Activity activity, String text, final Runnable onClick, final Runnable onClose) {
        Activity host = activity != null ? activity : resumed;
        if (host == null || host.isFinishing()) return null;
        final Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView creative = creative(host, text, Color.rgb(25, 118, 210));
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        root.addView(creative, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(host);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                onClose.run();
            }
        });
        dialog.show();
        return dialog;
    }
}
