package com.ew.sdk.nads.model;

import java.util.Comparator;

/**
 * Orders bid responses by price, highest first.
 */
public class BidResponseSort implements Comparator<BidResponseAdBean> {
    @Override
    public int compare(BidResponseAdBean a, BidResponseAdBean b) {
        // The arguments are swapped to sort descending. For example, prices 2.5 and 1.0 put 2.5
        // first.
        return Double.compare(b.bidResponse.getPrice(), a.bidResponse.getPrice());
    }
}
