package com.ixtafen.tj.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.ad.admob.AdMobSDK;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.SdkTestServer;
import com.ew.sdk.server.SdkServer;
import com.ew.unity.android.GameUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.queue.AdSdk;

@RunWith(RobolectricTestRunner.class)
public class TJGameProxyTest {

    @Test
    public void incentiveVideoFromTheServersAdConfigRewardsTheGame() throws Exception {
        List<String> toGame = new ArrayList<>();
        UnityPlayer.messageListener = (gameObject, method, message) -> toGame.add(message);
        SdkServer server = SdkTestServer.start();
        try {
            NGAdsAgent.exitGame(AppStart.mApp);
            AdMobSDK.initialized = false;
            SDKAgent.setInitialized(false);
            BaseAgent.initialized = false;
            AdSdk.setFirstLaunch(true);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(SdkTestServer.await(() -> SDKAgent.isInitialized() && SDKAgent.hasVideo("main")));

            GameUtils.gameProxy.callIncentiveVideo(5, 2, null);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog video = ShadowDialog.getLatestDialog();
            assertTrue(video.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            video.dismiss(); // its Close button
            shadowOf(Looper.getMainLooper()).idle();

            JSONObject answer = new JSONObject(toGame.get(toGame.size() - 1));
            assertEquals(5, answer.getInt("what"));
            assertEquals(2, answer.getInt("arg"));
        } finally {
            server.stop();
        }
    }
}
