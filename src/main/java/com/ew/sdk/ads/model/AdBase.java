package com.ew.sdk.ads.model;

/**
 * One ad unit: its network name, ad type, unit id and the page it was last shown on, with its load
 * times in milliseconds.
 */
public class AdBase {
    public String name;
    public String type;
    public String adId;
    public String page;

    /**
     * Each stays zero until set. Neither constructor touches them.
     */
    public long adStartLoadTime;
    public long adLoadedTime;
    public long lastLoadFailedTime;

    public AdBase() {
    }

    public AdBase(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
