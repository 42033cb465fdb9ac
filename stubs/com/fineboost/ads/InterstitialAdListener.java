// Stand-in for the FineBoost ads SDK (com.fineboost.ads): interstitial show events.
package com.fineboost.ads;

public interface InterstitialAdListener {

    void onAdShowSuccess();

    void onAdShowFailed(AdError adError);

    void onAdClicked();

    void onAdSkip();

    void onAdShowEnd();

    void onAdColsed();
}
