package com.ew.sdk.nads.model;

import com.ew.sdk.ads.model.AdBase;
import com.facebook.ads.Ad;
import com.facebook.bidding.FBAdBidResponse;

/**
 * A bid response with the ad loaded from it. Beans are compared by identity.
 */
public class BidResponseAdBean {
    /** A bid response may be used for 30 minutes, a loaded ad for one hour. */
    public static final long RESPONSE_TIMEOUT = 30 * 60 * 1000L;
    public static final long AD_LOADED_TIMEOUT = 60 * 60 * 1000L;

    public AdBase adData;
    public long responseTime;
    public FBAdBidResponse bidResponse;
    public Ad ad;
    public long adLoadedTime;

    public BidResponseAdBean(AdBase adData, long responseTime, FBAdBidResponse bidResponse) {
        this.adData = adData;
        this.responseTime = responseTime;
        this.bidResponse = bidResponse;
    }

    public boolean isResponseTimeOut() {
        // Counts wall-clock milliseconds from responseTime. The response expires 30 minutes after
        // it arrived.
        return System.currentTimeMillis() - responseTime > RESPONSE_TIMEOUT;
    }

    public boolean isAdLoadedTimeOut() {
        // An ad not yet loaded (adLoadedTime 0) never times out here. Once it is loaded, it
        // expires 60 minutes later.
        return adLoadedTime > 0 && System.currentTimeMillis() - adLoadedTime > AD_LOADED_TIMEOUT;
    }
}
