// Stand-in for the Tapjoy SDK: a placement whose content is requested on the main thread and shown
// as a full-screen placeholder: a tap on it completes the offer and earns currency, closing it ends
// the content (its video watched to the end). An empty placement name fails; the placement named
// NoContent has none to give (its request succeeds without content).
package com.tapjoy;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class TJPlacement {
    static final int OFFER_REWARD = 10;
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        Tapjoy.MAIN.post(() -> {
            if (!Tapjoy.isConnected() || TextUtils.isEmpty(name)) {
                listener.onRequestFailure(this, new TJError(0, Tapjoy.isConnected() ? "Empty placement name" : "Tapjoy is not connected"));
                return;
            }
            listener.onRequestSuccess(this);
            if (!isContentAvailable()) {
                return;
            }
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    /**
     * This is true here before any request is made; in Tapjoy it reports content found by a
     * finished request.
     */
    public boolean isContentAvailable() {
        return !TextUtils.isEmpty(name) && !"NoContent".equals(name) && Tapjoy.isConnected();
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady || Tapjoy.activity == null) {
            return;
        }
        contentReady = false;
        TextView view = new TextView(Tapjoy.activity);
        view.setText("Tapjoy " + name + ": tap to complete an offer (" + OFFER_REWARD + " " + Tapjoy.CURRENCY + ")");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF283593);
        view.setOnClickListener(v -> Tapjoy.earn(OFFER_REWARD));
        Dialog dialog = new Dialog(Tapjoy.activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (videoListener != null) {
                videoListener.onVideoComplete(this);
            }
            listener.onContentDismiss(this);
        });
        dialog.show();
        listener.onContentShow(this);
        if (videoListener != null) {
            videoListener.onVideoStart(this);
        }
    }
}
