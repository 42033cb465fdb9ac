// Stand-in for the Smaato SDK: why a banner failed.
package com.smaato.sdk.banner.widget;

public enum BannerError {
    INVALID_REQUEST, NO_AD_AVAILABLE
}
