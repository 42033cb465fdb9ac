// Stand-in for the Smaato SDK: a loaded interstitial, shown once as a full-screen placeholder; a tap
// is a click, closing it closes the ad.
package com.smaato.sdk.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
    private final String adSpaceId;
    private final EventListener listener;
    private boolean shown;

    InterstitialAd(String adSpaceId, EventListener listener) {
        this.adSpaceId = adSpaceId;
        this.listener = listener;
    }

    /**
     * A full-screen dialog with text takes the place of the ad the Smaato SDK would show, and
     * opened and impression are reported at once after it shows.
     */
    public void showAd(Activity activity) {
        if (shown || activity == null) {
            listener.onAdError(this, InterstitialError.AD_UNLOADED);
            return;
        }
        shown = true;
        TextView view = new TextView(activity);
        view.setText("Smaato interstitial " + adSpaceId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFEF6C00);
        view.setOnClickListener(v -> listener.onAdClicked(this));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClosed(this));
        dialog.show();
        listener.onAdOpened(this);
        listener.onAdImpression(this);
    }
}
