/*
 * Drives SpareOfferListener with a stale and a fresh campaign and records which callbacks reach
 * the wrapped listener. A local HTTP server catches the fresh campaign's tracking request.
 */
package app.ads.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.sdk.config.CacheManager;
import app.ads.sdk.reward.model.PlayResult;
import app.ads.sdk.setting.AppSetting;
import app.ads.sdk.video.listener.AdStateListener;
import app.ads.video.callback.SpareOfferListener;
import app.base.context.SdkContext;

@RunWith(RobolectricTestRunner.class)
public class SpareOfferListenerTest {

    /**
     * Records each callback as a short name, with impressions carrying their unit id, so the order
     * can be compared as a list.
     */
    static final class Events implements AdStateListener {
        final List<String> seen = new ArrayList<>();

        public void onVideoError(String message) { seen.add("error"); }
        public void onAdClose(boolean rewarded, PlayResult result) { seen.add("close"); }
        public void onAdShow() { seen.add("show"); }
        public void onImpression(String unitId) { seen.add("impression " + unitId); }
        public void onEndcardShow(String unitId) { seen.add("endcard"); }
        public void onShowFail(String message) { seen.add("showfail"); }
        public void onVideoComplete(String unitId) { seen.add("complete"); }
    }

    @Test
    public void spareOfferWithholdsEventsAndAFreshOfferPassesThemAndFiresTracking() throws Exception {
        CountDownLatch tracked = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below to build the tracking
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track", ex -> {
            tracked.countDown();
            // A 204 with length -1 answers with no body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        try {
            String track = "http://127.0.0.1:" + server.getAddress().getPort() + "/track";
            SdkContext.getInstance().appId = "app-1";
            AppSetting setting = new AppSetting();
            setting.spareOfferTimeout = 60;
            // The setting is keyed by the same app id set on SdkContext just above, with a
            // spare-offer timeout of 60.
            CacheManager.getInstance().appSettings.put("app-1", setting);

            // A timestamp of 1 lies far in the past, while the fresh campaign below uses the
            // current time.
            CampaignEx stale = CampaignEx.parse(new JSONObject().put("id", "old").put("timestamp", 1));
            Events spare = new Events();
            SpareOfferListener listener = new SpareOfferListener(RuntimeEnvironment.getApplication(), true, null, stale, spare, "u1");
            listener.onAdShow();
            listener.onVideoComplete("u1");
            listener.onAdClose(true, new PlayResult());
            listener.onAdClose(true, new PlayResult());
            // The stale campaign lets only the impression and a single close through, even after
            // two onAdClose calls; show and complete are held back.
            assertEquals(List.of("impression u1", "close"), spare.seen);

            CampaignEx fresh = CampaignEx.parse(new JSONObject().put("id", "new").put("timestamp", System.currentTimeMillis())
                    .put("native_video_tracking", new JSONArray().put(track)));
            Events shown = new Events();
            listener = new SpareOfferListener(RuntimeEnvironment.getApplication(), true, null, fresh, shown, "u2");
            listener.onAdShow();
            listener.onVideoComplete("u2");
            assertEquals(List.of("show", "impression u2", "complete"), shown.seen);
            // The tracking request arrives on the server's thread, so the test waits up to 10 s
            // for it.
            assertTrue(tracked.await(10, TimeUnit.SECONDS));
        } finally {
            // The app id lives in a singleton, so it is reset, and the server stopped, even when
            // an assertion fails.
            SdkContext.getInstance().appId = null;
            server.stop(0);
        }
    }
}
