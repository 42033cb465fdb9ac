// Stand-in for the InMobi SDK: answers a load on the main thread (an error when the SDK is not
// started or the placement id is not positive) and shows full-screen ads as a placeholder dialog.
package com.inmobi.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.inmobi.sdk.InMobiSdk;

import java.util.function.Consumer;

final class AdService {

    static void load(long placementId, Consumer<InMobiAdRequestStatus> failed, Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!InMobiSdk.isSDKInitialized()) {
                failed.accept(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.SDK_NOT_INITIALIZED, "SDK not initialized"));
            } else if (placementId <= 0) {
                failed.accept(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INVALID_PLACEMENT_ID, "Invalid placement id"));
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
        view.setBackgroundColor(0xFF6A1B9A);
        return view;
    }

    static void showFullScreen(Context context, String text, Runnable clicked, Runnable dismissed) {
        TextView view = placeholder(context, text);
        view.setOnClickListener(v -> clicked.run());
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> dismissed.run());
        dialog.show();
    }
}
