// Stand-in for the Facebook bidding kit: the ad formats a bid is asked for.
package com.facebook.bidding;

public enum FBAdBidFormat {
    BANNER_HEIGHT_50, INTERSTITIAL, NATIVE, REWARDED_VIDEO
}
