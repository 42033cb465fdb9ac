// Stand-in for Smaato Unified Bidding: a prebid is answered on the main thread with a price derived
// from the request (ad space and format); an empty ad space id fails.
package com.smaato.sdk.ub;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class UnifiedBidding {

    public interface PrebidListener {
        void onPrebidResult(UBBid bid, UBBidRequestError error);
    }

    public static void prebidBanner(String adSpaceId, UBBannerSize size, PrebidListener listener) {
        prebid(adSpaceId, String.valueOf(size), listener);
    }

    public static void prebidInterstitial(String adSpaceId, PrebidListener listener) {
        prebid(adSpaceId, "interstitial", listener);
    }

    private static void prebid(String adSpaceId, String format, PrebidListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adSpaceId)) {
                listener.onPrebidResult(null, new UBBidRequestError(UBBidRequestError.Error.INVALID_REQUEST));
            } else {
                // The price is computed locally here, from 0.01 to 10.00; Smaato returns a bid
                // from its server.
                float price = 0.01f * (1 + Math.floorMod((adSpaceId + "|" + format).hashCode(), 1000));
                listener.onPrebidResult(new UBBid(adSpaceId, price), null);
            }
        });
    }
}
