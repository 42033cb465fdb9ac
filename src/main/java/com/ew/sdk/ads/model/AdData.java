package com.ew.sdk.ads.model;

/**
 * An ad unit named only by network and type (an SDK's init id, for error reports).
 */
public class AdData extends AdBase {
    public AdData(String name, String type) {
        super(name, type);
    }
}
