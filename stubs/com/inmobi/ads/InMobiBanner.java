// Stand-in for the InMobi SDK: a banner that shows a plain placeholder once loaded; a tap is a click.
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

/**
 * Loads a placeholder through AdService, swaps it in, and reports success, failure and taps to the
 * listener.
 */
public class InMobiBanner extends RelativeLayout {
    private final long placementId;
    private BannerAdEventListener listener;
    boolean autoRefresh = true;
    AnimationType animationType = AnimationType.ROTATE_HORIZONTAL_AXIS;

    public enum AnimationType {
        ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS
    }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is only stored, so this banner never refreshes, unlike the SDK's, which reloads
     * itself when auto refresh is on.
     */
    public void setEnableAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    public void load() {
        AdService.load(placementId, status -> listener.onAdLoadFailed(this, status), () -> {
            removeAllViews();
            TextView banner = AdService.placeholder(getContext(), "InMobi banner " + placementId);
            banner.setOnClickListener(v -> listener.onAdClicked(this, new HashMap<>()));
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoadSucceeded(this);
        });
    }
}
