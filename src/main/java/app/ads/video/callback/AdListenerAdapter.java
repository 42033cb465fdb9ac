/*
 * Relays each of the nine ad events it overrides to another AdEventCallback held in listener,
 * unchanged. These are close with reward details, show, end card, load and video load results,
 * show failure, click and completion. It keeps no state and adds no logic beyond a null check on
 * each call, so it can be used wherever that callback type is expected.
 */
package app.ads.video.callback;

import ads.callback.AdEventCallback;

public final class AdListenerAdapter implements AdEventCallback {
    /**
     * Public and mutable, so it can be replaced or cleared after construction. While it is null,
     * every event is dropped silently.
     */
    public AdEventCallback listener;

    public AdListenerAdapter(AdEventCallback adEventListener) {
        this.listener = adEventListener;
    }

    @Override
    final public void onAdClose(boolean rewarded, String rewardName, float rewardAmount) {
        if (this.listener != null) {
            this.listener.onAdClose(rewarded, rewardName, rewardAmount);
        }
    }

    @Override
    final public void onAdShow() {
        if (this.listener != null) {
            this.listener.onAdShow();
        }
    }

    @Override
    final public void onEndcardShow(String adTag) {
        if (this.listener != null) {
            this.listener.onEndcardShow(adTag);
        }
    }

    @Override
    final public void onLoadSuccess(String adTag) {
        if (this.listener != null) {
            this.listener.onLoadSuccess(adTag);
        }
    }

    @Override
    final public void onShowFail(String adTag) {
        if (this.listener != null) {
            this.listener.onShowFail(adTag);
        }
    }

    @Override
    final public void onVideoAdClicked(String adTag) {
        if (this.listener != null) {
            this.listener.onVideoAdClicked(adTag);
        }
    }

    @Override
    final public void onVideoComplete(String adTag) {
        if (this.listener != null) {
            this.listener.onVideoComplete(adTag);
        }
    }

    @Override
    final public void onVideoLoadFail(String adTag) {
        if (this.listener != null) {
            this.listener.onVideoLoadFail(adTag);
        }
    }

    @Override
    final public void onVideoLoadSuccess(String adTag) {
        if (this.listener != null) {
            this.listener.onVideoLoadSuccess(adTag);
        }
    }
}
