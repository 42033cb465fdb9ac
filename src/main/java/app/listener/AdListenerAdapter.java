/*
 * Adapts the ads library's AdEventCallback to the app's AdEventListener by forwarding each
 * callback to the wrapped listener and doing nothing when the listener is null. Each method copies
 * the field into a local first, so the null check and the call use the same reference even if the
 * field is reassigned meanwhile.
 */
package app.listener;

import app.callback.AdEventListener;

import ads.callback.AdEventCallback;

public final class AdListenerAdapter implements AdEventCallback {
    public AdEventListener listener;

    public AdListenerAdapter(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only the rewarded flag reaches the listener; the reward name and amount are dropped.
     */
    @Override
    public final void onAdClose(boolean rewarded, String rewardName, float rewardAmount) {
        AdEventListener l = listener;
        if (l != null) {
            l.onAdClose(rewarded);
        }
    }

    @Override
    public final void onAdShow() {
        AdEventListener l = listener;
        if (l != null) {
            l.onAdShow();
        }
    }

    @Override
    public final void onEndcardShow(String id) {
        AdEventListener l = listener;
        if (l != null) {
            l.onEndcardShow(id);
        }
    }

    @Override
    public final void onLoadSuccess(String id) {
        AdEventListener l = listener;
        if (l != null) {
            l.onLoadSuccess(id);
        }
    }

    @Override
    public final void onShowFail(String msg) {
        AdEventListener l = listener;
        if (l != null) {
            l.onShowFail(msg);
        }
    }

    @Override
    public final void onVideoAdClicked(String id) {
        AdEventListener l = listener;
        if (l != null) {
            l.onVideoAdClicked(id);
        }
    }

    @Override
    public final void onVideoComplete(String id) {
        AdEventListener l = listener;
        if (l != null) {
            l.onVideoComplete(id);
        }
    }

    /**
     * The library passes this value as id, and it arrives as the listener's error argument.
     */
    @Override
    public final void onVideoLoadFail(String id) {
        AdEventListener l = listener;
        if (l != null) {
            l.onVideoLoadFail(id);
        }
    }

    @Override
    public final void onVideoLoadSuccess(String id) {
        AdEventListener l = listener;
        if (l != null) {
            l.onVideoLoadSuccess(id);
        }
    }
}
