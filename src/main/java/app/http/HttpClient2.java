/*
 * Posts a JSON body to a request's URL over HttpURLConnection, either on the calling thread
 * through post or on a shared pool through postAsync, which retries on IOException and reports to
 * a callback. post sets timeouts and headers from the Request, writes the UTF-8 body and, for
 * status 200, reads the whole body into a Response, unzipping gzip. Codes of 400 and above raise
 * IOException, and other codes return a Response with no content set.
 */
package app.http;

import com.common.utils.http.Callback;
import com.common.utils.http.Request;
import com.common.utils.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpClient2 {

    /**
     * A fixed pool of three threads with an unbounded queue, so extra tasks wait in the queue.
     * Every postAsync call shares it.
     */
    static public ExecutorService executor = new ThreadPoolExecutor(3, 3, 0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue());// 并发线程数为3

    /**
     * retry counts total attempts: 3 means at most three posts, with onFailure called once after
     * the last IOException. With 0 or 1 there is exactly one attempt. Runtime exceptions are not
     * caught and end the task.
     */
    public static void postAsync(final Request request, final String body, final Callback callback) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // errcount counts the attempt about to run. With retry 3 it goes 1, 2, 3, and the
                // third IOException makes it 4, which calls onFailure and ends the loop.
                int errcount = 1;

                do {
                    try {
                        Response resp = HttpClient2.post(request,body);
                        callback.onResponse(resp);
                        // A null response from post is still delivered to onResponse, without retry.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        errcount++;
                        if (errcount > request.retry) {
                            callback.onFailure(request,e);
                        }
                    }
                } while (errcount <= request.retry);
            }
        };
        executor.execute(runnable);
    }

    /**
     * TLS settings apply to https URLs; plain http URLs are posted as they are.
     */
    public static Response post(Request request, String content) throws IOException {
        String interface_url = null;
        URL url = null;
        interface_url = request.url;
        try {
            url = new URL(interface_url);
            if (request.requestHeader == null) {
                // The map lives on the Request itself, so the Connection: close entry stays on the
                // caller's Request after the call.
                request.requestHeader = new HashMap<String, String>();
            }
            request.requestHeader.put("Connection", "close");
        } catch (MalformedURLException e) {
            throw new IOException("Create Url object error! url=" + interface_url);
        }

        SSLContext sslcontext = null;
        try {
            // init with three nulls uses the installed provider's default key managers, trust
            // managers and random source.
            sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
        } catch (Exception e) {
            throw new IOException("Create SSLContext error! url=" + interface_url);
        }

        DataOutputStream out = null;
        ByteArrayOutputStream output = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslcontext.getSocketFactory());
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(request.connTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json");
            if (request.requestHeader != null) {
                // Caller headers are set after Content-Type, so a Content-Type entry in the map
                // replaces the JSON default.
                for (Map.Entry<String, String> entry : request.requestHeader.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            out = new DataOutputStream(conn.getOutputStream());
            // content must not be null, and postAsync does not catch the resulting
            // NullPointerException.
            out.write(content.getBytes("UTF-8"));
            out.flush();

            int responseCode = conn.getResponseCode();
            String contentEncoding = null;
            // Content-Length is kept only for the length check below. A missing or unparsable
            // value leaves -1, which skips that check.
            String length = conn.getHeaderField("Content-Length");
            long contentLength = -1;
            if (length != null) {
                try {
                    contentLength = Long.parseLong(length);
                } catch (Exception e) {
                }
            }

            Response response = new Response();
            conn.getHeaderFields();
            if (responseCode == 200) {
                contentEncoding = conn.getHeaderField("Content-Encoding");

                in = conn.getInputStream();
                if ("gzip".equals(contentEncoding)) {
                    in = new GZIPInputStream(in);
                }

                output = new ByteArrayOutputStream();

                long readCount = 0;
                byte[] buffer = new byte[4096];
                int n = -1;
                // readCount counts bytes after gzip decoding, which no longer match
                // Content-Length, so gzip bodies skip the length check.
                while (-1 != (n = in.read(buffer))) {
                    output.write(buffer, 0, n);
                    readCount += n;
                }

                // an incomplete uncompressed body yields no response
                if (contentLength != -1 && !"gzip".equals(contentEncoding)) {
                    // For example, a Content-Length of 1000 with 900 bytes read gives null here
                    // rather than an IOException.
                    if (contentLength != readCount) {
                        response = null;}
                }
                if (response != null) response.responseContent = output.toByteArray();
            } else if (responseCode >= 400) {
                // postAsync counts this IOException as a failed attempt. Codes such as 204 fall
                // through instead.
                throw new IOException("Server Side is Error!");
            }
            return response;

        } finally {
            // Each close sits in its own try, so one failing close neither skips the others nor
            // replaces the returned result.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ee) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e4) {
                }
            }
        }

    }
}
