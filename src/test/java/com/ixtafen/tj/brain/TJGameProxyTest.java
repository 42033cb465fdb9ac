/*
 * Checks that, with ad config from the test server, message 1 with argument 1 shows an
 * interstitial over the level list. It then checks that a rewarded video called through the game
 * proxy answers the game, once closed, with the what and arg it was given. Raw message strings are
 * captured here instead of through GameMessages, and only the last one is read.
 */
package com.ixtafen.tj.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.plugin.SdkTestServer;
import com.ew.unity.android.GameUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TJGameProxyTest {

    @Test
    public void incentiveVideoFromTheServersAdConfigRewardsTheGameAfterTheLevelListsInterstitial() throws Exception {
        List<String> toGame = new ArrayList<>();
        UnityPlayer.messageListener = (gameObject, method, message) -> toGame.add(message);
        try (FirstLaunch launch = new FirstLaunch()) {
            // Start-up and both the video and the interstitial for main are awaited before
            // anything is sent.
            assertTrue(SdkTestServer.await(() -> SDKAgent.isInitialized() && SDKAgent.hasVideo("main")
                    && SDKAgent.hasInterstitial("main")));
            // Unlike the level list tests this sends argument 1, and after idle the latest dialog
            // is the interstitial.
            UnityPlayer.sendMessageToApp(1, 1, "{\"listType\":0,\"levelStatus\":[1,2],\"lvEndGuide\":\"end\"}");
            shadowOf(Looper.getMainLooper()).idle();
            Dialog interstitial = ShadowDialog.getLatestDialog();
            assertTrue(interstitial.isShowing());
            interstitial.dismiss(); // its Close button
            shadowOf(Looper.getMainLooper()).idle();

            GameUtils.gameProxy.callIncentiveVideo(5, 2, null);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog video = ShadowDialog.getLatestDialog();
            assertTrue(video.isShowing());
            // The video runs five seconds before Close, and the reward reply must then be the last
            // message the game got.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            video.dismiss(); // its Close button
            shadowOf(Looper.getMainLooper()).idle();

            JSONObject answer = new JSONObject(toGame.get(toGame.size() - 1));
            assertEquals(5, answer.getInt("what"));
            assertEquals(2, answer.getInt("arg"));
        }
    }
}
