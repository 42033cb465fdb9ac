/*
 * Callback contract for the app to hear an ad's load, video load, show, end card, click,
 * completion and close events.
 */
package app.callback;

public interface AdEventListener {

    void onLoadSuccess(String placementId);
    void onVideoLoadSuccess(String unitId);
    void onVideoLoadFail(String error);

    void onEndcardShow(String unitId);
    void onAdShow();
    void onShowFail(String errorMessage);

    void onAdClose(boolean didCompleteVideo);
    void onVideoAdClicked(String unitId);
    void onVideoComplete(String unitId);


}
