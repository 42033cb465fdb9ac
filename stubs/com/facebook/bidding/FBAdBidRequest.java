// Stand-in for the Facebook bidding kit: a bid request, answered on the main thread with a price
// derived from the request (placement, format and platform); empty ids get a failed response.
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class FBAdBidRequest {
    private final String appId;
    private final String placementId;
    private final FBAdBidFormat format;
    private String platformId;

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
    }

    public FBAdBidRequest withPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public void getFBBid(BidResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.handleBidResponse(answer()));
    }

    private FBAdBidResponse answer() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            return new FBAdBidResponse(placementId, 0, null, 400, "Invalid app or placement id");
        }
        String key = placementId + "|" + format + "|" + platformId;
        // Made-up price from a hash, 0.01 to 10.00; real bids come from the auction.
        double price = 0.01 * (1 + Math.floorMod(key.hashCode(), 1000));
        return new FBAdBidResponse(placementId, price, key + "|" + price, 200, null);
    }
}
