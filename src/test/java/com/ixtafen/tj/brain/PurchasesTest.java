/*
 * Checks purchase handling between the game's messages and the billing client. buy first lets the
 * product through with pay() and then sends the buy message, so every purchase it makes takes the
 * client's paid path. Replies are read through GameMessages, and ad removal through
 * AppConfigUtil's flag.
 */
package com.ixtafen.tj.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ew.sdk.adboost.model.AdConfig;
import com.ixtafen.tj.brain.utils.AppConfigUtil;
import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.purchase.GooglePurchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.iap.verify.PurchaseManager;
import app.iap.verify.PurchaseVerifier;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    private final GameMessages toGame = new GameMessages();
    private MainActivity activity;

    @Before
    public void start() {
        // Online params are cleared so that the sale test sees only the one it puts in.
        AdConfig.getInstance().params.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    private void buy(int what, String sku) {
        PurchaseManager.instance.billingClient.pay(sku);
        // Only message 2 sends the product id as content; any other message sends null.
        UnityPlayer.sendMessageToApp(what, 0, what == 2 ? sku : null);
        idle();
    }

    @Test
    public void saleOfferCarriesTheSumOfInapp1AndNoAdsAsItsOldPrice() throws Exception {
        // The old price adds inapp_1 and noads, $0.99 + $1.99 = $2.98, while the new price is
        // inapp_sale's $1.99.
        AdConfig.getInstance().params.put("xmas_sale_msg", "{\"isOpen\":true,\"key\":\"xmas\",\"endTime\":\"2026-12-31\",\"level\":10}");
        UnityPlayer.sendMessageToApp(18, 0, null);
        idle();
        JSONObject sale = new JSONObject(toGame.content(18));
        assertEquals("xmas", sale.getString("key"));
        assertEquals("inapp_sale", sale.getString("payKey"));
        assertEquals("$1.99", sale.getString("newPrice"));
        assertEquals("$2.98", sale.getString("oldPrice"));
        assertEquals(10, sale.getInt("lvLimit"));
    }

    @Test
    public void saleBoughtOnMessage19RemovesAds() {
        buy(19, "inapp_sale");
        assertEquals("inapp_sale", toGame.content(19));
        assertTrue(AppConfigUtil.isRemoveAd());
    }

    @Test
    public void restoreOnMessage14FindsNoAds() {
        buy(2, "noads");
        // The flag is cleared and earlier replies dropped, so only the restore can bring back the
        // noads reply and the flag.
        AppConfigUtil.IS_REMOVE_AD.setValue(false);
        toGame.clear();
        UnityPlayer.sendMessageToApp(14, 0, null);
        idle();
        assertEquals("noads", toGame.content(2));
        assertTrue(AppConfigUtil.isRemoveAd());
    }

    @Test
    public void message10ReloadsTheAds() {
        // The reload flag set here must be cleared by message 10.
        activity.getSdkHelper().setNeedReload(true);
        UnityPlayer.sendMessageToApp(10, 0, null);
        idle();
        assertFalse(activity.getSdkHelper().getNeedReload());
    }

    @Test
    public void paidPurchaseIsSentToVerificationAndARefusedAnswerEndsInOnVerifyError() {
        List<GooglePurchase> errors = new ArrayList<>();
        PurchaseVerifier.INSTANCE.setVerifyListener(new PurchaseVerifier.VerifyListener() {
            @Override
            public void onVerifyError(int code, GooglePurchase purchase) {
                errors.add(purchase);
            }

            @Override
            public void onVerifyFinish(GooglePurchase purchase) {
            }
        });
        UnityPlayer.sendMessageToApp(7, 0, null);
        idle();
        buy(2, "inapp_1");
        assertEquals("inapp_1", toGame.content(2));
        GooglePurchase order = PurchaseVerifier.purchases.get(0);
        assertEquals("inapp_1", order.productId);
        // The server's answer, stood in for: verified, but not purchased.
        PurchaseVerifier.INSTANCE.updateOrderState(order.purchaseToken, 200, 1);
        // The refused answer must reach onVerifyError exactly once, with the same order.
        assertEquals(List.of(order), errors);
    }
}
