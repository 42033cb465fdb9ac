/*
 * Checks that HttpClient2.postAsync sends a JSON string as UTF-8 with an application/json content
 * type. Server errors are retried, and Request.retry bounds the total number of attempts. It also
 * checks that ByteEncoder gives the same text as java.util.Base64 and decodes it back.
 */
package app.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base64.ByteEncoder;
import com.common.utils.http.Callback;
import com.common.utils.http.Request;
import com.common.utils.http.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {

    /**
     * Counts the latch down once from either callback, so the waiting thread wakes on success or
     * on failure alike.
     */
    static final class Outcome implements Callback {
        final CountDownLatch done = new CountDownLatch(1);
        Response response;
        IOException failure;

        @Override
        public void onFailure(Request request, IOException e) {
            failure = e;
            done.countDown();
        }

        @Override
        public void onResponse(Response response) {
            this.response = response;
            done.countDown();
        }
    }

    @Test
    public void postsUtf8JsonAndRetriesServerErrorsUpToMaxRetriesAttempts() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/verify", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = (ex.getRequestHeaders().getFirst("Content-Type") + " " + body).getBytes(StandardCharsets.UTF_8);
            // The first two hits get 503 and the third gets 200, so three hits in total mean two
            // retries, then success.
            ex.sendResponseHeaders(hits.incrementAndGet() < 3 ? 503 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.createContext("/down", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Outcome ok = new Outcome();
            HttpClient2.postAsync(new Request(base + "/verify"), "{\"sign\":\"Zoë\"}", ok);
            ok.done.await(10, TimeUnit.SECONDS);
            assertEquals("application/json {\"sign\":\"Zoë\"}", new String(ok.response.responseContent, StandardCharsets.UTF_8));
            assertEquals(3, hits.get());

            hits.set(0);
            Outcome down = new Outcome();
            Request request = new Request(base + "/down");
            // With retry 2 and a server that always answers 500, exactly two hits are expected:
            // the value counts all attempts, not only the extra ones.
            request.retry = 2;
            HttpClient2.postAsync(request, "{}", down);
            down.done.await(10, TimeUnit.SECONDS);
            assertNotNull(down.failure);
            assertEquals(2, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void byteEncoderIsStandardBase64() {
        // Covers 0, -1 and -128 for signed-byte handling. Seven bytes leave one byte over after
        // two 3-byte groups, so the encoding ends in two padding characters.
        byte[] data = {0, -1, 10, 'a', 'b', 'c', -128};
        String encoded = new String(ByteEncoder.encode(data));
        assertEquals(Base64.getEncoder().encodeToString(data), encoded);
        assertArrayEquals(data, ByteEncoder.decode(encoded.toCharArray()));
    }
}
