// Stand-in for the Play billing library (obfuscated names a.d.a.a.*): the billing client. It serves product
// details from the small catalogue below, answers every purchase unpaid, and holds no purchases unless a
// test's own call to pay() lets the next purchase of a product through.
package a.d.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class c {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    private static final String TAG = "Billing";
    private static final String[][] CATALOGUE = {
            {"inapp_1", "990000"}, {"inapp_2", "2990000"}, {"inapp_3", "4990000"},
            {"noads", "1990000"}, {"inapp_sale", "1990000"}};

    private final String packageName;
    private final k listener;
    private final List<i> owned = new ArrayList<>();
    private final Set<String> paid = new HashSet<>();

    public c(Context context, k listener) {
        packageName = context.getPackageName();
        this.listener = listener;
    }

    /** Test hook: the next purchase of this product is paid. */
    public void pay(String sku) {
        paid.add(sku);
    }

    /** Whether the client is connected. */
    public boolean a() {
        return true;
    }

    /** Queries product details. */
    public void a(m params, n detailsListener) {
        List<l> list = new ArrayList<>();
        try {
            for (String[] product : CATALOGUE) {
                if (params.a.contains(product[0]) && "inapp".equals(params.b)) {
                    long micros = Long.parseLong(product[1]);
                    list.add(new l(new JSONObject().put("productId", product[0]).put("type", "inapp")
                            .put("price", String.format(java.util.Locale.US, "$%.2f", micros / 1e6))
                            .put("price_amount_micros", micros).put("price_currency_code", "USD").toString()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "querySkuDetails " + params.a + " -> " + list.size() + " products");
        detailsListener.a(OK, list);
    }

    /** Launches the purchase flow: unpaid unless pay() was called for this product. */
    public int a(Activity activity, String sku) {
        if (!paid.remove(sku)) {
            Log.i(TAG, "purchase " + sku + " -> unpaid");
            listener.a(USER_CANCELED, null);
            return USER_CANCELED;
        }
        try {
            long time = System.currentTimeMillis();
            i purchase = new i(new JSONObject().put("orderId", "GPA.0000-" + time).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", time).put("purchaseState", 0)
                    .put("purchaseToken", "token-" + sku + "-" + time).toString());
            owned.add(purchase);
            Log.i(TAG, "purchase " + sku + " -> paid");
            List<i> list = new ArrayList<>();
            list.add(purchase);
            listener.a(OK, list);
            return OK;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Owned purchases. */
    public List<i> b(String skuType) {
        return new ArrayList<>(owned);
    }

    /** Queries the purchase history. */
    public void a(String skuType, j historyListener) {
        historyListener.a(OK, new ArrayList<>(owned));
    }

    /** Consumes a purchase. */
    public void c(String purchaseToken) {
        for (Iterator<i> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().b().equals(purchaseToken)) it.remove();
        }
        Log.i(TAG, "consume " + purchaseToken);
    }
}
