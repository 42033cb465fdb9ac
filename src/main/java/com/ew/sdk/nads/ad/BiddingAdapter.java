package com.ew.sdk.nads.ad;

import com.ew.sdk.nads.model.BidResponseAdBean;

/**
 * An adapter whose ads come from bids: AdManager compares its best price with the other units'
 * scores and tells it whether it won or lost.
 */
public interface BiddingAdapter {
    /**
     * Decides the outcome when getMaxBidResponseAdBean returns null.
     */
    boolean isFbidPriceSuccess();

    BidResponseAdBean getMaxBidResponseAdBean();

    /**
     * Called with a null bean when there was no bid.
     */
    void loss(BidResponseAdBean bean);

    void win(BidResponseAdBean bean);
}
