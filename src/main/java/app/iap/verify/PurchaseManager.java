/*
 * Wraps a billing client. getInstance makes a fresh manager holding the in-app SKU list, the
 * setters chain the auto-consume flag and the three listeners, and build creates the client with a
 * responder for purchase results. Queries and actions do nothing until build has set the client.
 * Product details are cached in skuDetails, one per SKU. When auto-consume is on, purchases are
 * consumed after the listener hears them. A response code of 0 is treated as success throughout.
 */
package app.iap.verify;

import a.d.a.a.c;
import a.d.a.a.i;
import a.d.a.a.k;
import a.d.a.a.l;
import a.d.a.a.n;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In-app purchases through the billing client: product details, purchases, history and consume,
 * each answered to the listener set for it. The last one built is {@link #instance}.
 */
public class PurchaseManager {
    public static PurchaseManager instance;

    public boolean debug = false;
    public c billingClient;
    public List<String> inAppSkus = new ArrayList<>();
    public List<String> subsSkus = new ArrayList<>();
    public List<l> skuDetails = new ArrayList<>();
    public OnQueryFinishedListener skuDetailsListener;
    public OnPurchaseFinishedListener purchaseListener;
    public OnQueryHistoryListener purchaseHistoryListener;
    private boolean autoConsume = true;

    public static PurchaseManager getInstance(String[] inAppSkus) {
        // Each call replaces the shared instance, so listeners set on an earlier manager are no
        // longer reached through instance.
        instance = new PurchaseManager();
        // Arrays.asList gives a fixed-size list backed by the array, so adding to or removing from
        // inAppSkus throws.
        instance.inAppSkus = Arrays.asList(inAppSkus);
        return instance;
    }

    public PurchaseManager setAutoConsumeAsync(boolean autoConsume) {
        this.autoConsume = autoConsume;
        return this;
    }

    public PurchaseManager setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        skuDetailsListener = listener;
        return this;
    }

    public PurchaseManager setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public PurchaseManager setOnQueryHistoryListener(OnQueryHistoryListener listener) {
        purchaseHistoryListener = listener;
        return this;
    }

    public PurchaseManager build(Activity activity) {
        // The responder reads purchaseListener and autoConsume when each result arrives, so values
        // set after build still take effect.
        billingClient = new c(activity, new PurchaseResponder());
        return this;
    }

    public boolean isConnected() {
        return billingClient != null && billingClient.a();
    }

    public boolean isAutoConsume() {
        return autoConsume;
    }

    public void querySkuDetails() {
        new PurchaseQueryTask(this, "inapp").run();
    }

    /** Queries the purchase history, answered to the history listener. */
    public void queryPurchases() {
        if (billingClient != null) billingClient.a("inapp", new PurchaseHistoryResponder(this, "inapp"));
    }

    public void purchaseInApp(Activity activity, String sku) {
        if (billingClient != null) billingClient.a(activity, sku);
    }

    public void consume(String purchaseToken) {
        if (billingClient != null) billingClient.c(purchaseToken);
    }

    /** Owned in-app purchases, or null without a billing client. */
    public List<i> getPurchaseList() {
        return billingClient == null ? null : billingClient.b("inapp");
    }

    public String getSkuType(String sku) {
        // Only SKUs put in subsSkus count as subscriptions; that list starts empty, so every SKU
        // is inapp until it is filled.
        return subsSkus.contains(sku) ? "subs" : "inapp";
    }

    public l getSkuDetail(String sku) {
        // Linear scan: the first detail whose b() equals sku is returned, and null when none
        // match.
        for (l detail : skuDetails) {
            if (detail.b().equals(sku)) return detail;
        }
        return null;
    }

    public static void log(PurchaseManager owner, String message) {
        // Nothing is logged unless debug is on.
        if (owner.debug) Log.i("PurchaseManager", message);
    }

    /** Keeps the details and hands them to the listener. */
    public class SkuDetailsResponder implements n {
        private final OnQueryFinishedListener listener;
        private final String skuType;

        public SkuDetailsResponder(OnQueryFinishedListener listener, String skuType) {
            this.listener = listener;
            this.skuType = skuType;
        }

        @Override
        public void a(int responseCode, List<l> details) {
            // Details are cached only on code 0, and they are cached even when no listener is set.
            if (responseCode == 0 && details != null) {
                for (l detail : details) {
                    // Any older entry for the same SKU is removed first, so the list keeps one
                    // entry per SKU with the newest at the end.
                    l old = getSkuDetail(detail.b());
                    if (old != null) skuDetails.remove(old);
                    skuDetails.add(detail);
                }
            }
            if (listener == null) return;
            if (responseCode != 0) {
                // The error path still passes on whatever details came back, which may be null.
                listener.onSkuDetailsError(responseCode, "query failed: " + responseCode, details);
            } else if (details == null || details.isEmpty()) {
                listener.onSkuDetailsEmpty();
            } else {
                listener.onSkuDetailsResponse(skuType, details);
            }
        }
    }

    /** Purchase results: paid ones to onPurchasesUpdated (consumed when auto-consume is on), others to onPurchaseError. */
    private class PurchaseResponder implements k {
        @Override
        public void a(int responseCode, List<i> purchases) {
            log(PurchaseManager.this, "[onPurchasesUpdated] code " + responseCode);
            // Without a purchase listener the result is only logged; auto-consume does not run
            // either.
            if (purchaseListener == null) return;
            if (responseCode != 0) {
                purchaseListener.onPurchaseError(responseCode, purchases);
                return;
            }
            // The listener hears the purchases before they are consumed; for example, two
            // purchases with auto-consume on give one listener call, then two consume calls, each
            // given that purchase's b() value.
            purchaseListener.onPurchasesUpdated(responseCode, purchases);
            if (autoConsume && purchases != null) {
                for (i purchase : purchases) consume(purchase.b());
            }
        }
    }

    public interface OnQueryFinishedListener {
        void onSkuDetailsResponse(String skuType, List<l> list);

        void onSkuDetailsError(int responseCode, String message, List<l> list);

        void onSkuDetailsEmpty();
    }

    public interface OnPurchaseFinishedListener {
        void onPurchasesUpdated(int responseCode, List<i> list);

        void onPurchaseError(int responseCode, List<i> list);
    }

    public interface OnQueryHistoryListener {
        void onHistoryResponse(String skuType, int responseCode, List<i> list);
    }
}
