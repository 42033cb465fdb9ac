package app.ads.video.callback;

import app.ads.sdk.reward.model.PlayResult;

/**
 * Base of the per-ad listeners: every event is accepted and ignored, and no reward is given.
 */
public class BaseAdListener {

    /**
     * Subclasses that grant a reward override this; the base never does.
     */
    public boolean isRewarded() {
        return false;
    }

    /**
     * Empty bodies let a subclass override only the events it needs.
     */
    public void onAdClose(boolean rewarded, PlayResult result) {
    }

    public void onAdShow() {
    }

    public void onEndcardShow(String unitId) {
    }

    public void onLoadFail(String message) {
    }

    public void onShowFail(String message) {
    }

    public void onVideoComplete(String unitId) {
    }
}
