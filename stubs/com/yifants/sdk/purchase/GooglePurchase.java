// Stand-in for the yifants SDK's purchase record: the order that purchase verification fills and reports.
package com.yifants.sdk.purchase;

public class GooglePurchase {
    public String skuType;
    public String orderId;
    public String packageName;
    public long purchaseTime;
    public String purchaseToken;
    public String productId;
    public int billingResponse;
    public String localTime;
    public String notes;
    /** Verification state from the server: 100 pending, 200 verified, 500 and others as the server answers. */
    public int state;
    /** -1 until the first verification answer. */
    public int purchaseState = -1;
    public int consumptionState;
    public long resultTime;
    public long startTimeMillis;
    public long expiryTimeMillis;
    public long serverTimeMillis;
    public boolean autoRenewing;

}
