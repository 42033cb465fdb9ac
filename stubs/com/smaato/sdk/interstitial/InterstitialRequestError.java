// Stand-in for the Smaato SDK: why an interstitial request failed.
package com.smaato.sdk.interstitial;

public class InterstitialRequestError {
    final String adSpaceId;

    InterstitialRequestError(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    @Override
    public String toString() {
        return "Invalid request for ad space '" + adSpaceId + "'";
    }
}
