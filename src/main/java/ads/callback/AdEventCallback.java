/*
 * Declares callbacks for an ad's lifecycle: loading, showing, failing, closing with reward name
 * and amount, and video playback steps, mostly keyed by an ad tag string.
 */
package ads.callback;

public interface AdEventCallback {

    void onLoadSuccess(String adTag);

    void onAdClose(boolean rewarded, String rewardName, float rewardAmount);

    void onAdShow();

    void onShowFail(String adTag);

    void onVideoLoadSuccess(String adTag);

    void onVideoLoadFail(String adTag);

    void onVideoAdClicked(String adTag);

    void onVideoComplete(String adTag);

    void onEndcardShow(String adTag);
}
