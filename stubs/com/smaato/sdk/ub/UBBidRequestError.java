// Stand-in for Smaato Unified Bidding: why a bid request failed.
package com.smaato.sdk.ub;

public class UBBidRequestError {
    public final Error error;

    public enum Error {
        INVALID_REQUEST
    }

    UBBidRequestError(Error error) {
        this.error = error;
    }
}
