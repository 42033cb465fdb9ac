/*
 * Walks LinkOpener through a single flow. openUrl starts a VIEW activity with the url and refuses
 * an empty one, and isPackageInstalled asks the package manager. applyUrlTemplate rewrites a url
 * using the AdConfig rule for its host under the current app id. startDownloadFlow starts an
 * activity and posts a report to ActionReporter.reportUrl, and openFile starts an activity for a
 * file. Static state in SdkContext, CacheManager, NetworkHelper and ActionReporter is set here and
 * partly restored afterwards.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.sdk.config.AdConfig;
import app.ads.sdk.config.CacheManager;
import app.base.context.SdkContext;
import app.net.request.NetworkHelper;
import app.sdk.core.base.net.report.ActionReporter;

@RunWith(RobolectricTestRunner.class)
public class LinkOpenerTest {

    @Test
    public void opensLinksChecksPackagesRewritesTemplatesAndReportsTheDownloadFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkContext.getInstance().setContext(app);
        // The app id selects which cached AdConfig applyUrlTemplate reads below.
        SdkContext.getInstance().appId = "app-9";
        String[] report = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/action", ex -> {
            // Keeps the raw form body of the report for the exact-string check.
            report[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(LinkOpener.openUrl(activity, "https://example.org/page"));
            assertEquals("https://example.org/page", shadowOf(activity).getNextStartedActivity().getDataString());
            // An empty url is refused with false.
            assertFalse(LinkOpener.openUrl(activity, ""));

            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.other";
            // Registers the package with the shadow package manager, so the lookup finds it.
            shadowOf(app.getPackageManager()).installPackage(info);
            assertTrue(LinkOpener.isPackageInstalled(app, "com.example.other"));
            assertFalse(LinkOpener.isPackageInstalled(app, "com.example.missing"));

            AdConfig.UrlRule rule = new AdConfig.UrlRule();
            // Patterns are regular expressions, so the braces are escaped.
            rule.widthPatterns = Collections.singletonList("\\{w\\}");
            rule.clickIdPatterns = Collections.singletonList("\\{click\\}");
            AdConfig config = new AdConfig();
            // Rules are keyed by host; only urls on track.example are rewritten.
            config.urlRules = Collections.singletonMap("track.example", rule);
            CacheManager.getInstance().adConfigs.put("app-9", config);
            int width = app.getResources().getDisplayMetrics().widthPixels;
            // {w} becomes the screen width as a float, for example 320 becomes "320.0", and
            // {click} becomes the second argument; the third argument does not appear in this
            // output.
            assertEquals("https://track.example/c?w=" + (float) width + "&id=k1",
                    LinkOpener.applyUrlTemplate("https://track.example/c?w={w}&id={click}", "k1", "b1"));
            // A host with no rule leaves the url, placeholders included, unchanged.
            assertEquals("https://other.example/{w}", LinkOpener.applyUrlTemplate("https://other.example/{w}", "k1", "b1"));

            NetworkHelper.instance = null;
            // Sends the action report to the local server instead of the real endpoint.
            ActionReporter.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/action";
            LinkOpener.startDownloadFlow(app, "market://details?id=com.example.game");
            assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
            // Same polling as elsewhere: about 5 seconds of idling the main looper while waiting
            // for the report.
            for (int i = 0; i < 500 && report[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The report carries download_type 3 and link_type -1, with rid, cid and channel
            // empty.
            assertEquals("download_type=3&link_type=-1&rid=&cid=&channel=", report[0]);

            LinkOpener.openFile(app, Uri.parse("content://com.example.files/game.apk"), "market://details?id=com.example.game");
            // The started intent is expected to carry the market link, not the content uri, as its
            // data.
            assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            // Clears the app id so later tests don't read this test's config.
            SdkContext.getInstance().appId = null;
            server.stop(0);
        }
    }
}
