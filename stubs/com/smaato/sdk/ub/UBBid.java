// Stand-in for Smaato Unified Bidding: a bid for an ad space.
package com.smaato.sdk.ub;

public class UBBid {
    public final String adSpaceId;
    public final float bidPrice;

    UBBid(String adSpaceId, float bidPrice) {
        this.adSpaceId = adSpaceId;
        this.bidPrice = bidPrice;
    }
}
