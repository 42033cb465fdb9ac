// Stand-in for the Smaato SDK: banner sizes.
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50(50);

    public final int height;

    BannerAdSize(int height) {
        this.height = height;
    }
}
