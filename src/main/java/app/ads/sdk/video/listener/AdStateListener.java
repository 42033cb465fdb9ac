/*
 * Callbacks for one reward video ad, from showing and impression through completion and end card
 * to close or failure.
 */
package app.ads.sdk.video.listener;

import app.ads.sdk.reward.model.PlayResult;

/**
 * Events of one reward video ad.
 */
public interface AdStateListener {

    void onVideoError(String message);

    void onAdClose(boolean rewarded, PlayResult result);

    void onAdShow();

    void onImpression(String unitId);

    void onEndcardShow(String unitId);

    void onShowFail(String message);

    void onVideoComplete(String unitId);
}
