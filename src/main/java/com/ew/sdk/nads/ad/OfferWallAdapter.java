/*
 * An offerwall placement whose show records the page on its unit.
 */
package com.ew.sdk.nads.ad;

/**
 * An offerwall placement.
 */
public abstract class OfferWallAdapter extends AdAdapter {
    public void show(String page) {
        if (adData != null) adData.page = page;
    }
}
