/*
 * Failure kinds that BannerAdView passes to its listener by name.
 */
package com.ew.sdk.adboost;

public enum AdError {
    NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
}
