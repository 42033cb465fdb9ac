// Stand-in for the FineBoost ads SDK (com.fineboost.ads): rewarded video show events.
package com.fineboost.ads;

public interface RewardVideoAdListener {

    void onAdShowSuccess();

    void onAdShowFailed(AdError adError);

    void onAdClicked();

    void onAdShowEnd();

    void onAdAwardSuccess();

    void onAdAwardFailed(AdError adError);

    void onAdColsed();
}
