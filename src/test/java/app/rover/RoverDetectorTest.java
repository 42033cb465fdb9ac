/*
 * Constructing a RoverDetector for a campaign with a click url starts the detection by itself. The
 * detector follows the click's redirects and posts every url it sees to RoverDetector.detectUrl,
 * with the signed query built from the SdkContext app id and key. A second part sends unit JSON
 * through HttpRequest into RoverUnitHandler, which passes a parsed RoverCampaignUnit or, for a
 * failed request, null.
 */
package app.rover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.rover.RoverCampaignUnit;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.base.context.SdkContext;
import app.net.bridge.HttpRequest;
import app.net.request.NetworkHelper;
import app.rover.detect.RoverDetector;
import app.rover.detect.RoverUnitHandler;
import app.sdk.core.base.utils.SignUtil;

@RunWith(RobolectricTestRunner.class)
public class RoverDetectorTest {

    @Test
    public void followsTheClickAndPostsEveryUrlSeenAndParsesRoverUnits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkHelper.instance = null;
        String[] report = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /click redirects to the relative /step2, which redirects to a market url that ends the
        // chain.
        server.createContext("/click", ex -> {
            ex.getResponseHeaders().add("Location", "/step2");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/step2", ex -> {
            ex.getResponseHeaders().add("Location", "market://details?id=com.example.game");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/detect", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The reply goes out before the fields are recorded. report[0] is written last because
            // the test polls on it, so report[1] is already set when the wait ends.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            ex.close();
            report[1] = URLDecoder.decode(body, "UTF-8");
            report[0] = ex.getRequestURI().getRawQuery();
        });
        // Answers two ads, so the parsed unit is expected to hold 2.
        server.createContext("/unit", ex -> {
            byte[] out = "{\"ads\":[{\"id\":\"u1\"},{\"id\":\"u2\"}]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            SdkContext.getInstance().appId = "a1";
            // The expected sign parameter is SignUtil.sign over the app id and key joined, "a1k1".
            SdkContext.getInstance().appKey = "k1";
            RoverDetector.detectUrl = base + "/detect";
            // rover_is_post 1 goes with the collected urls arriving in a POST body.
            CampaignEx campaign = CampaignEx.parse(new JSONObject().put("id", "r1").put("rover_is_post", 1)
                    .put("click_url", base + "/click"));
            new RoverDetector(campaign, app);
            // The loop only sleeps and never idles the main looper, so detection runs off the main
            // thread; it waits up to about 10 seconds.
            for (int i = 0; i < 1000 && report[0] == null; i++) {
                Thread.sleep(10);
            }
            assertTrue(report[0], report[0].contains("&sign=" + SignUtil.sign("a1k1") + "&app_id=a1&"));
            assertTrue(report[0], report[0].endsWith("&dvi=&unit_id=0"));
            // With the Wi-Fi state set above, the query is expected to carry network_type 9 and an
            // empty network_str.
            assertTrue(report[0], report[0].contains("&network_type=9&network_str=&"));
            assertTrue(report[1], report[1].startsWith("campaign_id=r1&data="));
            // The JSON array sits between "data=" and the last "&channel="; its three entries are
            // the click url, /step2 made absolute, and the market url.
            JSONArray data = new JSONArray(report[1].substring(report[1].indexOf("data=") + 5, report[1].lastIndexOf("&channel=")));
            assertEquals(3, data.length());
            assertEquals(base + "/step2", data.getJSONObject(1).getString("url"));
            assertEquals("market://details?id=com.example.game", data.getJSONObject(2).getString("url"));

            int[] ads = {-1, -1};
            new HttpRequest(app).get(base + "/unit", null, new RoverUnitHandler() {
                @Override
                public void onUnit(RoverCampaignUnit unit) {
                    ads[0] = unit.getAds().size();
                }
            });
            // The server has no /missing context, so this request fails and the handler is
            // expected to get a null unit, counted as 0.
            new HttpRequest(app).get(base + "/missing", null, new RoverUnitHandler() {
                @Override
                public void onUnit(RoverCampaignUnit unit) {
                    ads[1] = unit == null ? 0 : unit.getAds().size();
                }
            });
            for (int i = 0; i < 500 && (ads[0] < 0 || ads[1] < 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(2, ads[0]);
            assertEquals(0, ads[1]);
        } finally {
            SdkContext.getInstance().appId = null;
            SdkContext.getInstance().appKey = null;
            server.stop(0);
        }
    }
}
