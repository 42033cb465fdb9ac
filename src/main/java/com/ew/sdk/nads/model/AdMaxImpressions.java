package com.ew.sdk.nads.model;

/**
 * How often an ad unit may be shown, and how often it has been.
 */
public class AdMaxImpressions {
    public int max_impressions;
    /**
     * Starts at 0. AdCacheManager counts the unit as capped once this reaches max_impressions.
     */
    public int had_impressions;

    public AdMaxImpressions(int max_impressions) {
        this.max_impressions = max_impressions;
    }
}
