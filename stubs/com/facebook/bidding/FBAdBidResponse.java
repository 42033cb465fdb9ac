// Stand-in for the Facebook bidding kit: a bid's answer; the win or loss notice it is sent is kept.
package com.facebook.bidding;

public class FBAdBidResponse {
    private final String placementId;
    private final double price;
    private final String payload;
    private final int httpStatusCode;
    private final String errorMessage;
    private String notice;

    FBAdBidResponse(String placementId, double price, String payload, int httpStatusCode, String errorMessage) {
        this.placementId = placementId;
        this.price = price;
        this.payload = payload;
        this.httpStatusCode = httpStatusCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return payload != null;
    }

    public double getPrice() {
        return price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * This stub only records the notice, whereas the bidding kit reports the win or loss to its
     * server.
     */
    public void notifyWin() {
        notice = "win";
    }

    public void notifyLoss() {
        notice = "loss";
    }

    public String getNotice() {
        return notice;
    }
}
