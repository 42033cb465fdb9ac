// Stand-in for Smaato Unified Bidding: banner sizes a bid is asked for.
package com.smaato.sdk.ub;

public enum UBBannerSize {
    XX_LARGE_320x50
}
