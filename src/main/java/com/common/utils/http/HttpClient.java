/*
 * Performs blocking HTTP GET and POST calls over HttpURLConnection, and asynchronous versions that
 * run those calls on a shared three-thread pool and report through a Callback. A blocking call
 * builds the connection from a Request's URL, timeouts and headers. For status 200 it reads the
 * whole body into memory, unwrapping gzip. It throws IOException for status 400 and above, and
 * otherwise returns the Response. The asynchronous wrappers repeat the blocking call after each
 * IOException until the Request's retry limit is reached, then hand either the Response or an
 * error to the callback.
 */
package com.common.utils.http;

import com.common.utils.DLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class HttpClient {
    /**
     * Fixed pool of three threads with an unbounded queue, so at most three requests run at once
     * and further tasks wait in order instead of being rejected; the zero keep-alive does not
     * apply to core threads, so all three stay alive once started.
     */
    public static ExecutorService executorService = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Copies in 4096-byte chunks until end of stream and returns the total byte count, so a
     * 10000-byte body returns 10000 however the reads are split; neither stream is closed here.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[4096];
        long count = 0;
        while (true) {
            int n = input.read(buf);
            if (-1 == n) {
                break;
            }
            output.write(buf, 0, n);
            count += n;
        }
        return count;
    }

    public static void get(final Request request, final Callback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Counts attempts. With retry 3, the first and second IOException raise this to 2
                // and 3 and the loop tries again with no pause. The third raises it to 4 and the
                // error goes to the callback. So retry is the total number of attempts, and a
                // value of 1 or less gives a single attempt.
                int retryCount = 1;
                while (true) {
                    try {
                        // A null result (no request, bad URL or cut-off body) is reported as a
                        // failure.
                        Response response = get(request);
                        // Only 200 counts as success; any other code below 400 is reported once as
                        // a failure and is never retried (400 and above throw and are retried).
                        if (response != null && response.responseCode == HttpURLConnection.HTTP_OK) {
                            callback.onResponse(response);
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                        }
                        return;
                    } catch (IOException e) {
                        retryCount++;
                        if (retryCount > request.retry) {
                            callback.onFailure(request, e);
                            return;
                        }
                    }
                }
            }
        };
        // The callback is invoked on the pool thread, not on the caller's thread.
        executorService.execute(runnable);
    }

    public static void post(final Request request, final String data, final Callback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int retryCount = 1;
                while (true) {
                    try {
                        // Same attempt rule as get: retry only on IOException, none for other codes
                        // below 400.
                        Response response = post(request, data);
                        if (response != null && response.responseCode == HttpURLConnection.HTTP_OK) {
                            callback.onResponse(response);
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                        }
                        return;
                    } catch (IOException e) {
                        retryCount++;
                        if (retryCount > request.retry) {
                            callback.onFailure(request, e);
                            return;
                        }
                    }
                }
            }
        };
        executorService.execute(runnable);
    }

    /**
     * Returns null for a null request, for a malformed URL (which is only logged) and for a 200
     * body whose size differs from Content-Length. For other statuses below 400 the Response
     * carries the code and headers, but no content is set.
     */
    public static Response get(Request request) throws IOException {
        if (request == null) {
            return null;
        }
        URL url = null;
        try {
            url = new URL(request.url);
            request.addRequestHeader("Connection", "close");
        } catch (MalformedURLException e) {
            DLog.e("url error! url=" + request.url, e);
        }
        if (url == null) {
            return null;
        }

        HttpURLConnection connection = null;
        InputStream in = null;
        ByteArrayOutputStream bytes = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(request.connTimeout);
            connection.setReadTimeout(request.readTimeout);
            connection.setUseCaches(false);
            // Defaults are set first, so a caller header with the same name replaces them in the
            // loop below.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Connection", "close");
            if (request.requestHeader != null) {
                Map<String, String> header = request.requestHeader;
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    connection.setRequestProperty(key, value);
                }
            }

            // The request is sent and its status read here, so connect and read timeouts surface
            // from this call as IOException.
            int status = connection.getResponseCode();
            String lengthHeader = connection.getHeaderField("Content-Length");
            // -1 marks an absent or unparsable Content-Length and disables the length check below.
            long contentLength = -1L;
            if (lengthHeader != null) {
                try {
                    contentLength = Long.parseLong(lengthHeader);
                } catch (Exception e) {
                    contentLength = -1L;
                }
            }
            Response response = new Response();
            response.responseCode = status;
            response.responseHeader = connection.getHeaderFields();
            if (status == HttpURLConnection.HTTP_OK) {
                String contentEncode = connection.getHeaderField("Content-Encoding");
                in = connection.getInputStream();
                if ("gzip".equals(contentEncode)) {
                    in = new GZIPInputStream(in);
                }

                bytes = new ByteArrayOutputStream();
                long readLength = copy(in, bytes);
                // Accepts the body in three cases: no usable length was given; it was
                // gzip-decoded, where the header counts compressed bytes rather than the
                // decompressed ones copied; or the counts match. For example, Content-Length 1000
                // with 600 bytes read returns null, which the async path reports as a failure
                // without retrying.
                if (contentLength == -1 || "gzip".equals(contentEncode) || contentLength == readLength) {
                    response.responseContent = bytes.toByteArray();
                } else {
                    return null;
                }
            } else if (status >= 400) {
                // Throwing rather than returning a Response is what makes the asynchronous
                // wrappers retry this status.
                throw new IOException("Server Side is Error!");
            }
            return response;
        } finally {
            if (bytes != null) {
                try {
                    bytes.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Unlike get, a malformed URL is thrown as IOException, so the asynchronous post retries it up
     * to the limit; status and length handling below matches get.
     */
    public static Response post(Request request, String data) throws IOException {
        URL url;
        try {
            url = new URL(request.url);
            request.addRequestHeader("Connection", "close");
        } catch (MalformedURLException e) {
            throw new IOException("Create Url object error! url=" + request.url);
        }

        HttpURLConnection connection = null;
        DataOutputStream dos = null;
        InputStream in = null;
        ByteArrayOutputStream bytes = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or that call throws.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(request.connTimeout);
            connection.setReadTimeout(request.readTimeout);
            connection.setUseCaches(false);
            // JSON is the default content type here; no Accept-Encoding is requested, but a gzip
            // response is still decoded.
            connection.setRequestProperty("Content-Type", "application/json");
            if (request.requestHeader != null) {
                Map<String, String> header = request.requestHeader;
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    connection.setRequestProperty(key, value);
                }
            }
            // The body is written as UTF-8 bytes and flushed before getResponseCode, which
            // completes the request and reads the status.
            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(data.getBytes("UTF-8"));
            dos.flush();

            int status = connection.getResponseCode();
            String lengthHeader = connection.getHeaderField("Content-Length");
            long contentLength = -1;
            if (lengthHeader != null) {
                try {
                    contentLength = Long.parseLong(lengthHeader);
                } catch (Exception e) {
                    contentLength = -1;
                }
            }
            Response response = new Response();
            response.responseCode = status;
            response.responseHeader = connection.getHeaderFields();
            if (status == HttpURLConnection.HTTP_OK) {
                String contentEncode = connection.getHeaderField("Content-Encoding");
                in = connection.getInputStream();
                if ("gzip".equals(contentEncode)) {
                    in = new GZIPInputStream(in);
                }

                bytes = new ByteArrayOutputStream();
                long readLength = copy(in, bytes);
                if (contentLength == -1 || "gzip".equals(contentEncode) || contentLength == readLength) {
                    response.responseContent = bytes.toByteArray();
                } else {
                    return null;
                }
            } else if (status >= 400) {
                throw new IOException("Server Side is Error!");
            }
            return response;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                }
            }
            if (bytes != null) {
                try {
                    bytes.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
