/*
 * Exercises HttpRequest with RequestBody and StringResponseHandler against a loopback server. It
 * covers query encoding with the appended channel parameter, form and multipart POST bodies, and a
 * retry after a 500 that then reads a gzip reply. It also covers an https url reaching a
 * plain-http server, and the error text for a refused connection. setUp fixes the connectivity
 * state and starts the server before each test, and tearDown stops it.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.net.bridge.HttpRequest;
import app.net.bridge.StringResponseHandler;
import app.net.request.NetworkHelper;
import app.net.request.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app.net pipeline against a server on 127.0.0.1, over Wi-Fi (no carrier proxy).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {

    private HttpServer server;
    private String base;
    /**
     * Counts /flaky requests; JUnit builds a new instance for each test, so the count starts at
     * zero every time.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Clears the cached NetworkHelper so it reflects the Wi-Fi state set just above.
        NetworkHelper.instance = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            byte[] in = ex.getRequestBody().readAllBytes();
            // The first reply line is method, raw query and content type, and the request body
            // follows after a newline; the query prints as "null" when there is none, as in the
            // POST checks.
            String text = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(in, StandardCharsets.UTF_8);
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // Fails the first request with 500, then answers gzip
        server.createContext("/flaky", ex -> {
            ex.getRequestBody().readAllBytes();
            if (hits.incrementAndGet() == 1) {
                // -1 sends the 500 with no body.
                ex.sendResponseHeaders(500, -1);
            } else {
                ByteArrayOutputStream gz = new ByteArrayOutputStream();
                try (GZIPOutputStream z = new GZIPOutputStream(gz)) {
                    z.write("zipped ok".getBytes(StandardCharsets.UTF_8));
                }
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
                // The declared length is that of the compressed bytes, not of the text.
                ex.sendResponseHeaders(200, gz.size());
                ex.getResponseBody().write(gz.toByteArray());
            }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Keeps whichever callback fired; await stops as soon as either field is set.
     */
    static final class Result extends StringResponseHandler {
        String text;
        String error;

        @Override
        public void onSuccess(String response) {
            text = response;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }

    /**
     * Waits about 5 seconds at most, idling the main looper between 10 ms sleeps, because results
     * are delivered there.
     */
    private static void await(Result r) throws InterruptedException {
        for (int i = 0; i < 500 && r.text == null && r.error == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void getAndPostDeliverTheBodyOnTheCallersHandler() throws Exception {
        RequestBody params = new RequestBody();
        params.addParam("q", "a b");
        Result get = new Result();
        new HttpRequest(context).get(base + "/echo", params, get);
        await(get);
        // The space is encoded as %20, not +, and "channel=" with an empty value follows the
        // caller's parameters.
        assertTrue(get.text, get.text.startsWith("GET q=a%20b&channel= "));

        RequestBody form = new RequestBody();
        form.addParam("name", "x");
        Result post = new Result();
        new HttpRequest(context).post(base + "/echo", form, post);
        await(post);
        // A form POST puts nothing in the query and the parameters, with channel last, into a
        // urlencoded body.
        assertTrue(post.text, post.text.startsWith("POST null application/x-www-form-urlencoded"));
        assertTrue(post.text, post.text.endsWith("name=x&channel="));
    }

    @Test
    public void serverErrorIsRetriedGzipIsUnwrappedAndHttpsFallsBackToHttp() throws Exception {
        // With 1 as the second argument, one 500 answer leads to a single further attempt: two
        // hits in total. The 10 ms delay keeps the wait short.
        HttpRequest request = new HttpRequest(context, 1);
        request.retryDelayMs = 10;
        Result r = new Result();
        request.post(base + "/flaky", null, r);
        await(r);
        // The gzip body of the second answer is unwrapped to its plain text.
        assertEquals("zipped ok", r.text);
        assertEquals(2, hits.get());

        Result fallback = new Result();
        // The https url points at a plain-http server; the echoed GET shows the request still got
        // through over http, with null params still adding channel.
        new HttpRequest(context).get(base.replace("http:", "https:") + "/echo", null, fallback);
        await(fallback);
        assertTrue(fallback.text, fallback.text.startsWith("GET channel="));

        Result failed = new Result();
        // Nothing listens on loopback port 1, so the connection fails and the generic message is
        // expected.
        new HttpRequest(context).get("http://127.0.0.1:1/none", null, failed);
        await(failed);
        assertEquals("Network unknown error", failed.error);
    }

    @Test
    public void multipartSendsParamsStreamsAndFiles() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file bytes".getBytes(StandardCharsets.UTF_8));
        RequestBody body = new RequestBody();
        body.addParam("k", "v");
        // A stream part and a file part are added beside the plain parameter to build a multipart
        // body.
        RequestBody.StreamPart stream = new RequestBody.StreamPart();
        stream.stream = new ByteArrayInputStream("stream bytes".getBytes(StandardCharsets.UTF_8));
        stream.fileName = "s.bin";
        stream.contentType = "application/octet-stream";
        body.streams.put("s", stream);
        RequestBody.FilePart part = new RequestBody.FilePart();
        part.file = file;
        part.fileName = "f.txt";
        part.contentType = "text/plain";
        body.files.put("f", part);

        Result r = new Result();
        new HttpRequest(context).post(base + "/echo", body, r);
        await(r);
        assertTrue(r.text, r.text.contains("multipart/form-data; boundary="));
        // Plain parameters are sent as text/plain with a UTF-8 charset.
        assertTrue(r.text, r.text.contains("name=\"k\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nv\r\n"));
        // Stream and file parts carry their declared content type and an 8bit transfer encoding.
        assertTrue(r.text, r.text.contains("filename=\"s.bin\"\r\nContent-Type: application/octet-stream\r\n"
                + "Content-Transfer-Encoding: 8bit\r\n\r\nstream bytes\r\n"));
        assertTrue(r.text, r.text.contains("filename=\"f.txt\"\r\nContent-Type: text/plain\r\n"
                + "Content-Transfer-Encoding: 8bit\r\n\r\nfile bytes\r\n"));
        // The body ends with the closing boundary, which ends in "--".
        assertTrue(r.text, r.text.trim().endsWith("--"));

        RequestBody gone = new RequestBody();
        gone.files.put("f", part);
        // The file is deleted before sending, so reading it fails and onError is expected instead
        // of onSuccess.
        assertTrue(file.delete());
        Result failed = new Result();
        new HttpRequest(context).post(base + "/echo", gone, failed);
        await(failed);
        assertEquals(null, failed.text);
        assertTrue(failed.error != null);
    }
}
