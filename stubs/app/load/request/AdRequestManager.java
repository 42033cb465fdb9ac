// Stand-in for the campaign (Mintegral) SDK's ad manager behind app.callback.AdRequest: loads the ad of a
// unit (a unit id of digits fills, anything else fails), shows it as a full-screen placeholder whose tap is a
// click and whose closing ends the video, watched to its end, and calls the listener on the main thread in
// the SDK's order.
package app.load.request;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import ads.callback.AdEventCallback;
import app.base.context.SdkContext;

public class AdRequestManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean enabled;
    private String placementId;
    private AdEventCallback listener;
    private boolean ready;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdEventCallback listener) {
        this.listener = listener;
    }

    public void load(boolean showLoading) {
        main.post(() -> {
            if (!enabled || TextUtils.isEmpty(placementId) || !TextUtils.isDigitsOnly(placementId)) {
                listener.onVideoLoadFail("no fill for unit " + placementId);
                return;
            }
            ready = true;
            listener.onLoadSuccess(placementId);
            listener.onVideoLoadSuccess(placementId);
        });
    }

    public boolean isReady(boolean checkCache) {
        return ready;
    }

    public void show(String rewardName, String userId) {
        main.post(() -> {
            Context context = SdkContext.getInstance().getContext();
            if (!ready || context == null) {
                listener.onShowFail("no ad to show for unit " + placementId);
                return;
            }
            ready = false;
            TextView view = new TextView(context);
            view.setText("Mintegral ad");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF6A1B9A);
            view.setOnClickListener(v -> listener.onVideoAdClicked(placementId));
            Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> {
                listener.onVideoComplete(placementId);
                listener.onEndcardShow(placementId);
                listener.onAdClose(true, rewardName, 1f);
            });
            dialog.show();
            listener.onAdShow();
        });
    }
}
