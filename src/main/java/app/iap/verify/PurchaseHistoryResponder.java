/*
 * Receives a response code and a list of history records, logs each record's order id, package,
 * purchase time, token and sku through the owning PurchaseManager, then forwards the code and list
 * to the owner's history listener. The sku type fixed at construction is passed along with them.
 */
package app.iap.verify;

import a.d.a.a.i;
import a.d.a.a.j;

import com.ixtafen.tj.brain.MainActivity;

import java.util.List;

public class PurchaseHistoryResponder implements j {
    public final PurchaseManager owner;
    public final String skuType;

    public PurchaseHistoryResponder(PurchaseManager purchaseManager, String type) {
        owner = purchaseManager;
        skuType = type;
    }

    @Override
    public void a(int responseCode, List<i> purchaseHistoryRecordList) {
        // A null or empty list skips logging, but it still reaches the listener below.
        if (purchaseHistoryRecordList != null && !purchaseHistoryRecordList.isEmpty()) {
            for (i record : purchaseHistoryRecordList) {
                PurchaseManager.log(owner, "[queryPurchaseHistoryAsync] OrderId: "+record.c.optString("orderId")
                        +"\nPackageName:"+record.a()+"\nPurchaseTime:"+record.c.optLong("purchaseTime")+"\nPurchaseToken:"+record.b()+"\nSku:"+record.c());
            }
        }
        // The listener is read when the callback runs, and it must be a
        // MainActivity.PurchaseHistoryListener for the cast to succeed.
        if (owner.purchaseHistoryListener != null) {
            ((MainActivity.PurchaseHistoryListener)owner.purchaseHistoryListener).onHistoryResponse(skuType, responseCode, purchaseHistoryRecordList);
        }
    }
}
