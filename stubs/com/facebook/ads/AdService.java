// Stand-in for Facebook Audience Network: how the stand-in answers a load and shows a full-screen ad
// (a plain placeholder dialog; a tap on it is a click, closing it dismisses the ad).
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

final class AdService {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Answers on the main thread: an error for an empty placement id or bid payload, else loaded. */
    static void load(Ad ad, String placementId, boolean fromBid, String payload, AdListener listener, Runnable loaded) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(ad, new AdError(1002, "Invalid placement id"));
            } else if (fromBid && TextUtils.isEmpty(payload)) {
                listener.onError(ad, new AdError(1001, "No fill: empty bid payload"));
            } else {
                loaded.run();
            }
        });
    }

    static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3B5998);
        return view;
    }

    static void showFullScreen(Context context, String text, Runnable clicked, Runnable dismissed) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        TextView view = placeholder(context, text);
        view.setOnClickListener(v -> clicked.run());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> dismissed.run());
        dialog.show();
    }
}
