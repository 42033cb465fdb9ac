package com.ew.sdk.nads.model;

import com.ew.sdk.ads.model.AdBase;

/**
 * An ad unit of the ad config: a higher current_priority is tried first; score is a bid price
 * (0 when the network does not bid).
 */
public class AdsData extends AdBase {
    public int current_priority;
    public double score;
    /**
     * Unlimited by default. parse sets it from "max", which also defaults to Integer.MAX_VALUE.
     */
    public AdMaxImpressions current_impressions = new AdMaxImpressions(Integer.MAX_VALUE);

    public AdsData(String name, String type) {
        super(name, type);
    }
}
