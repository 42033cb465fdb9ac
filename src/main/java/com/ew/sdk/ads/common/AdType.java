package com.ew.sdk.ads.common;

/**
 * Ad type names and their hashes, the keys of the per-type lists of the ad config.
 */
public class AdType {
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_OFFER = "offer";
    /**
     * TYPE_OFFER and TYPE_PLAYICON have no hash constant.
     */
    public static final String TYPE_PLAYICON = "playicon";

    /**
     * Derived from the names, so each equals the hashCode of any equal type string and can stand
     * in as an int key.
     */
    public static final int TYPE_BANNER_HASH = TYPE_BANNER.hashCode();
    public static final int TYPE_INTERSTITIAL_HASH = TYPE_INTERSTITIAL.hashCode();
    public static final int TYPE_NATIVE_HASH = TYPE_NATIVE.hashCode();
    public static final int TYPE_VIDEO_HASH = TYPE_VIDEO.hashCode();
}
