// Stand-in for Facebook Audience Network: a rewarded video, shown as a full-screen placeholder that
// counts as watched to its end when it is closed.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public boolean show() {
        return show("Rewarded video", () -> { }, () -> {
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }
}
