// Stand-in for Facebook Audience Network: an interstitial, shown as a full-screen placeholder.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public boolean show() {
        return show("Interstitial ad", () -> listener.onInterstitialDisplayed(this),
                () -> listener.onInterstitialDismissed(this));
    }
}
