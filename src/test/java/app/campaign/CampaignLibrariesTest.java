/*
 * Runs two Robolectric tests against a local HttpServer on a free loopback port. The first sends
 * campaign responses through HttpRequest into CampaignUnitHandler subclasses, then checks the
 * order in which PreloadManager fetches urls. The second covers the InstalledStore round trip, a
 * ReportTracker row in campaign_report, and a LocationTracker fix. It also checks an interstitial
 * dismiss message and ThrowableInfo snapshots. Shared singletons are reset or restored around each
 * use, because state left in SdkContext, NetworkHelper.instance or ReportTracker.instance would
 * carry into later tests.
 */
package app.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.CampaignUnit;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.base.context.SdkContext;
import app.base.db.DatabaseProvider;
import app.campaign.response.CampaignUnitHandler;
import app.error.ThrowableInfo;
import app.install.track.InstalledStore;
import app.install.track.LocationHolder;
import app.install.track.LocationTracker;
import app.interstitial.InterstitialController;
import app.net.bridge.HttpRequest;
import app.net.request.NetworkHelper;
import app.preload.PreloadManager;
import app.report.ReportTracker;
import app.sdk.base.core.entity.InstalledCampaign;

@RunWith(RobolectricTestRunner.class)
public class CampaignLibrariesTest {

    /**
     * Polls up to 500 times, running the main looper's pending work and then sleeping 10 ms, so it
     * waits about 5 seconds at most. Server replies arrive on other threads, and Robolectric only
     * runs main-looper work when it is idled. On timeout it returns quietly and the following
     * assertions fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void campaignResponsesReachTheUnitHandlerAndPreloadDrainsPrimaryFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Reports a connected Wi-Fi network as active, so the request path sees a live connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Clears the cached NetworkHelper so it is built again under this test's connectivity
        // state, not one left by an earlier test.
        NetworkHelper.instance = null;
        SdkContext.getInstance().setContext(app);
        List<String> paths = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port; base is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // A CopyOnWriteArrayList is used because server threads append while the test thread
            // reads and clears it.
            paths.add(path);
            // /campaign and /frames answer status 1 with an ads or a frames list, and /nofill
            // answers status 0 with a message. Any other path, such as the preload urls, gets
            // plain text "resource <path>".
            String body = path.equals("/campaign") ? "{\"status\":1,\"data\":{\"ads\":[{\"id\":\"c1\"}]}}"
                    : path.equals("/frames") ? "{\"status\":1,\"data\":{\"frames\":[{\"id\":\"f1\"}]}}"
                    : path.equals("/nofill") ? "{\"status\":0,\"msg\":\"no fill\"}" : "resource " + path;
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            String[] got = new String[3];
            // Each handler writes only to its own slot of got, so three requests in flight at once
            // can be checked separately.
            class Handler extends CampaignUnitHandler {
                final int slot;

                Handler(int slot) {
                    this.slot = slot;
                }

                @Override
                public void deliverUnit(CampaignUnit unit) {
                    // With an empty ads list the id comes from the first frame object; otherwise
                    // it comes from the first ad, so "unit c1" and "unit f1" show which list was
                    // filled.
                    got[slot] = "unit " + (unit.getAds().isEmpty() ? unit.getListFrames().get(0).optString("id")
                            : unit.getAds().get(0).getId());
                }

                @Override
                public void deliverError(int status, String msg) {
                    got[slot] = "error " + status + " " + msg;
                }
            }
            new HttpRequest(app).get(base + "/campaign", null, new Handler(0));
            new HttpRequest(app).get(base + "/nofill", null, new Handler(1));
            Handler frames = new Handler(2);
            // With responseType 1 the handler is expected to read data.frames, so deliverUnit sees
            // no ads and reports the frame id.
            frames.responseType = 1;
            new HttpRequest(app).get(base + "/frames", null, frames);
            idleUntil(() -> got[0] != null && got[1] != null && got[2] != null);
            assertEquals("unit c1", got[0]);
            // A status-0 body reaches deliverError with that status and the server's msg, giving
            // "error 0 no fill".
            assertEquals("error 0 no fill", got[1]);
            assertEquals("unit f1", got[2]);

            // Cleared so that only the preload fetches are counted below.
            paths.clear();
            PreloadManager preload = new PreloadManager();
            // Secondary is queued before primary, and the primary url is queued twice.
            preload.enqueueSecondary(base + "/second.png");
            preload.enqueuePrimary(base + "/first.png");
            preload.enqueuePrimary(base + "/first.png");
            // Message 2 starts the drain. The expected list holds /first.png once and before
            // /second.png, so duplicates collapse and the primary queue is drained first.
            preload.handler.sendEmptyMessage(2);
            idleUntil(() -> paths.size() >= 2);
            assertEquals(java.util.Arrays.asList("/first.png", "/second.png"), paths);

            // Without a context each url is passed over, so the pass still reaches the end.
            SdkContext.getInstance().setContext(null);
            PreloadManager stalled = new PreloadManager();
            stalled.enqueuePrimary(base + "/a.png");
            stalled.enqueuePrimary(base + "/b.png");
            stalled.handler.sendEmptyMessage(2);
            shadowOf(Looper.getMainLooper()).idle();
            // With no context both urls are skipped within a single idle, and primaryIndex moves
            // past both entries to 2.
            assertEquals(2, stalled.primaryIndex);
        } finally {
            // Restores the context for later tests even when an assertion fails.
            SdkContext.getInstance().setContext(app);
            server.stop(0);
        }
    }

    @Test
    public void installedStoreReportLocationTrackerInterstitialEventsAndErrorSnapshots() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InstalledCampaign campaign = new InstalledCampaign();
        campaign.setCampaignId("c7");
        campaign.setPackageName("com.example.game");
        // Installed campaigns are stored per app id; an unknown id ("app2") yields an empty set,
        // not null.
        InstalledStore store = new InstalledStore(app);
        store.saveInstalled("app1", Collections.singleton(campaign));
        assertEquals(Collections.singleton(campaign), store.loadInstalled("app1"));
        assertTrue(store.loadInstalled("app2").isEmpty());

        SdkContext.getInstance().setContext(app);
        // Resets the tracker singleton so it is created with the context just set.
        ReportTracker.instance = null;
        ReportTracker.getInstance().record(CampaignEx.parse(new JSONObject().put("id", "c9")), "u1");
        try (Cursor cursor = DatabaseProvider.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT campaign_id, unit_id FROM campaign_report", null)) {
            // moveToLast reads the newest row, since the table may already hold rows from earlier
            // work.
            assertTrue(cursor.moveToLast());
            assertEquals("c9 u1", cursor.getString(0) + " " + cursor.getString(1));
        }

        LocationManager lm = app.getSystemService(LocationManager.class);
        // Enables the network provider so the tracker can ask it for updates.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationTracker tracker = new LocationTracker(app);
        tracker.requestLocation();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.1);
        fix.setLongitude(11.5);
        shadowOf(lm).simulateLocation(fix);
        // Idling runs the listener that handles the simulated fix.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48.1, LocationHolder.getInstance().getLocation().getLatitude(), 0);
        // The holder and the tracker hold the same Location object, not copies.
        assertSame(LocationHolder.getInstance().getLocation(), tracker.lastLocation);
        tracker.requestLocation();
        // Once a fix has been received, a further request leaves locationManager null instead of
        // registering again.
        assertNull(tracker.locationManager);

        InterstitialController controller = new InterstitialController();
        // The inner-class callback is bound to this controller; onDismiss only queues message 7 on
        // its handler.
        InterstitialController.ClientCallback callback = controller.new ClientCallback();
        callback.onDismiss();
        assertTrue(controller.handler.hasMessages(7));

        ThrowableInfo info = new ThrowableInfo(new IllegalStateException("outer", new java.io.IOException("inner")),
                trace -> new StackTraceElement[]{trace[0]});
        assertEquals("java.io.IOException", info.cause.className);
        assertEquals("inner", info.cause.message);
        assertEquals(1, info.stackTrace.length);
        // The cause chain ends here because the IOException was built without a cause.
        assertNull(info.cause.cause);
    }
}
