package com.ixtafen.tj.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixtafen.tj.brain.utils.AppConfigUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.iap.verify.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<JSONObject> toGame = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        UnityPlayer.messageListener = (gameObject, method, message) -> {
            try {
                toGame.add(new JSONObject(message));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String sent(int what) throws Exception {
        for (JSONObject message : toGame) if (message.optInt("what", -1) == what) return message.optString("content");
        return null;
    }

    @Test
    public void privacyConsentShowsAfterTheSplashUntilAccepted() {
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(policy.isShowing());
        policy.findViewById(com.ixtafen.common.R.id.ewc_pp_accept).performClick();
        idle();
        assertFalse(policy.isShowing());
        assertTrue(AppConfigUtil.IS_SHOW_POLICY.value());
        assertTrue(AppConfigUtil.POLICY_RESULT.value());
    }

    @Test
    public void priceListGoesBackToTheGame() throws Exception {
        UnityPlayer.sendMessageToApp(7, 0, null);
        idle();
        assertEquals("inapp_1:$0.99,inapp_2:$2.99,inapp_3:$4.99,noads:$1.99,inapp_sale:$1.99", sent(7));
    }

    @Test
    public void unpaidPurchaseGrantsNothingAndPaidNoAdsRemovesAds() throws Exception {
        UnityPlayer.sendMessageToApp(2, 0, "noads");
        idle();
        assertEquals(null, sent(2));
        assertFalse(AppConfigUtil.isRemoveAd());

        PurchaseManager.instance.billingClient.pay("noads");
        UnityPlayer.sendMessageToApp(2, 0, "noads");
        idle();
        assertEquals("noads", sent(2));
        assertTrue(AppConfigUtil.isRemoveAd());
    }

    @Test
    public void termsPageOpensOnMessage8() {
        UnityPlayer.sendMessageToApp(8, 0, null);
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TermActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void volumeUpTellsTheGame() throws Exception {
        controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("++", sent(21));
    }
}
