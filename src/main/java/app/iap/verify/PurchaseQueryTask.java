/*
 * A runnable that asks the owner's billing client for sku details of one sku type. It builds the
 * request from the owner's matching sku list and sends the response to a SkuDetailsResponder bound
 * to the details listener. Without a billing client, it tells that listener the details are empty
 * instead.
 */
package app.iap.verify;

import a.d.a.a.m;

import com.ixtafen.tj.brain.MainActivity;

public class PurchaseQueryTask implements Runnable {
    public final PurchaseManager owner;
    public final String skuType;

    public PurchaseQueryTask(PurchaseManager purchaseManager, String type) {
        owner = purchaseManager;
        skuType = type;
    }

    @Override
    public void run() {
        // A null skuType throws on equals below, and the catch prints that exception and swallows
        // it.
        try {
            if (owner.billingClient != null) {
                m.a_2 builder = new m.a_2();
                // Only "inapp" and "subs" fill in the builder, so any other string builds it with
                // nothing set.
                if (skuType.equals("inapp")) {
                    builder.a(owner.inAppSkus)
                            .a("inapp");
                } else if (skuType.equals("subs")) {
                    builder.a(owner.subsSkus)
                            .a("subs");
                }
                owner.billingClient.a(builder.a(), owner.new SkuDetailsResponder(owner.skuDetailsListener, skuType));
            } else {
                if (owner.skuDetailsListener != null) {
                    ((MainActivity.SkuDetailsListener)owner.skuDetailsListener).onSkuDetailsEmpty();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
