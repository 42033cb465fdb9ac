// Stand-in for the AdColony SDK: a filled interstitial (a rewarded video), shown as a full-screen
// placeholder; a tap is a click, closing it counts as watched to the end and earns the reward.
package com.adcolony.sdk;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean used;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean show() {
        if (used || AdColony.activity == null) {
            return false;
        }
        used = true;
        TextView view = new TextView(AdColony.activity);
        view.setText("AdColony video " + zoneId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2E7D32);
        view.setOnClickListener(v -> listener.onClicked(this));
        Dialog dialog = new Dialog(AdColony.activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(zoneId));
            }
            listener.onClosed(this);
        });
        dialog.show();
        listener.onOpened(this);
        return true;
    }

    public boolean destroy() {
        used = true;
        return true;
    }
}
