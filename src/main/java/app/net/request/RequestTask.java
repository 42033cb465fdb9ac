/*
 * Runs one HTTP request with retries, gzip handling and callbacks to a ResponseListener. The
 * constructor refreshes the shared proxy detection. doRequest then loops: it builds a
 * ProtocolConfig client with the current proxy settings, executes the request, hands the body to
 * parseEntity, and asks RetryPolicy after each exception whether to try again. Pausing and
 * cancelling go through the lock: isRunning blocks while the task is paused, and onCancel
 * interrupts the worker and wakes it. The Context is held weakly, and once it is gone the listener
 * gets onError(5) instead of results.
 */
package app.net.request;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

import com.mintegral.msdk.base.common.net.ProtocolConfig;
import com.mintegral.msdk.base.common.task.StateRunnable;

public final class RequestTask extends StateRunnable {
    /**
     * Monitor for the pause wait in isRunning; onCancel notifies it.
     */
    public Object lock = new Object();
    public ResponseListener callback;
    public NetworkHelper networkHelper;
    public WeakReference<Context> contextRef;
    public HttpRequestBase request;
    public int timeout;
    public RetryPolicy retryPolicy;
    public boolean allowHttpFallback;
    public Thread workerThread;

    /**
     * context must be non-null, since its application context is taken here. Proxy detection runs
     * on every construction, so the shared ProxyInfo reflects the network when the task was
     * created.
     */
    public RequestTask(Context context, HttpRequestBase request, ResponseListener callback, int timeout, int maxRetries, int retryIntervalMs, boolean allowHttpFallback) {
        this.contextRef = new WeakReference<>(context);
        this.networkHelper = NetworkHelper.getInstance(context.getApplicationContext());
        this.networkHelper.detectProxy();
        this.request = request;
        this.callback = callback;
        this.timeout = timeout;
        this.retryPolicy = new RetryPolicy(maxRetries, retryIntervalMs);
        this.allowHttpFallback = allowHttpFallback;
    }

    /**
     * Exceptions escaping doRequest are dropped; the listener hears of failures only through the
     * callbacks doRequest makes.
     */
    @Override
    public final void doWork() {
        try {
            this.doRequest();
        } catch (Exception ignore) {
        }

    }

    /**
     * Interrupting the worker and waking the lock lets a paused worker leave isRunning and see
     * that the task is no longer running.
     */
    @Override
    public final void onCancel() {
        if (this.contextRef.get() != null) {
            this.callback.onCancel();
        }

        if (this.workerThread != null) {
            this.workerThread.interrupt();
        }

        synchronized(this.lock) {
            this.lock.notifyAll();
        }
    }

    /**
     * Each pass of the loop is one attempt. Success leaves retry true with a parsed result, and
     * the finally block breaks out. An empty result, no network or a non-retryable error ends the
     * loop through retry = false. Results reach the caller only through the listener.
     */
    public final RequestTask.RequestResult doRequest() {
        RequestTask.RequestStats stats = new RequestTask.RequestStats();
        long t0 = System.nanoTime();
        long t = t0;
        this.workerThread = Thread.currentThread();
        RequestTask.RequestResult requestResult = new RequestTask.RequestResult();
        if (!this.isRunning()) {
            return requestResult;
        } else {
            Object rawResult = null;
            if (this.contextRef.get() != null) {
                this.callback.onStart();
            }

            // The policy counts retries per call, so it is reset before the first attempt.
            this.retryPolicy.retryCount = 0;
            boolean retry = true;
            while (retry) {
                ProtocolConfig httpClient = null;
                int stateCode = 1;

                try {
                    httpClient = new ProtocolConfig(this.request.getURI().toString(), this.timeout, this.networkHelper.getProxyInfo());
                    stats.url = this.request.getURI().toString();
                    httpClient.addRequestInterceptor(new AcceptEncodingInterceptor());
                    httpClient.addResponseInterceptor(new GzipResponseInterceptor());
                    HttpResponse httpResponse = httpClient.execute(this.request);

                    // A response received while isNetworkAvailable reports no network is treated
                    // as failure code 7, without retry.
                    if (this.networkHelper.isNetworkAvailable() && httpResponse != null) {
                        if (!this.isRunning()) {
                            return requestResult;
                        }

                        int statusCode = httpResponse.getStatusLine().getStatusCode();
                        stats.firstDataCost = (System.nanoTime() - t) / 1000000L;
                        t = System.nanoTime();
                        // Any status other than 200 or 206 becomes a ConnectException, so it goes
                        // through the retry policy. The catch then replaces stateCode 8 with the
                        // policy's code, which is 5 because ConnectException has no entry of its
                        // own.
                        if (statusCode != 200 && statusCode != 206) {
                            stateCode = 8;
                            throw new ConnectException();
                        }

                        Header[] headers = httpResponse.getAllHeaders();
                        HttpEntity entity = httpResponse.getEntity();
                        if (entity != null) {
                            try {
                                // A throwing parseEntity leaves rawResult null, which ends the
                                // loop with code 8 below.
                                rawResult = this.callback.parseEntity(entity);
                            } catch (Exception ignore) {
                            }

                            // Gzip-wrapped entities report -1, so the length is then read from the
                            // Content-Length header; for a gzip response that header holds the
                            // compressed size. Only all-digit values are parsed, and values above
                            // Integer.MAX_VALUE fail parsing and leave -1.
                            stats.totalData = entity.getContentLength();
                            if (stats.totalData < 0L) {
                                Header[] lengthHeaders = httpResponse.getHeaders("Content-Length");
                                if (lengthHeaders != null && lengthHeaders.length > 0) {
                                    Header respLength = lengthHeaders[0];
                                    String value = respLength.getValue();
                                    if (!TextUtils.isEmpty(value) && value.matches("[0-9]+")) {
                                        try {
                                            stats.totalData = Integer.parseInt(respLength.getValue());
                                        } catch (Exception ignore) {
                                        }
                                    }
                                }
                            }
                        } else {
                            rawResult = null;
                        }

                        stats.readCost = (System.nanoTime() - t) / 1000000L;
                        stats.totalCost = (System.nanoTime() - t0) / 1000000L;
                        // If the Context was collected during the request, the result is discarded
                        // and onError(5) is reported instead.
                        if (rawResult != null) {
                            if (this.contextRef.get() != null) {
                                this.callback.onResponse(headers, rawResult);
                            } else {
                                this.callback.onError(5);
                            }
                            stateCode = 1;
                        } else {
                            stateCode = 8;
                            retry = false;
                        }
                    } else {
                        stateCode = 7;
                        retry = false;
                    }
                } catch (OutOfMemoryError e) {
                    // Running out of memory is not retried and reports code 5.
                    stateCode = 5;
                    retry = false;
                } catch (Exception e) {
                    RetryPolicy.RetryDecision retryDecision = this.retryPolicy.checkRetry(e);
                    stateCode = retryDecision.errorCode;
                    retry = retryDecision.shouldRetry;
                    // An SSL failure on an https URL may be retried once over plain http
                    if (!retry && this.allowHttpFallback && ProtocolConfig.getScheme(this.request.getURI().toString()) == ProtocolConfig.Scheme.HTTPS && stateCode == 6) {
                        String newURL = "http" + this.request.getURI().toString().substring(5);
                        this.request.setURI(URI.create(newURL));
                        retry = true;
                    }

                    // onException is reported only for attempts that will be repeated, with the
                    // retry number from the policy.
                    if (retry && this.isRunning() && this.contextRef.get() != null) {
                        this.callback.onException(retryDecision.retryCount, e);
                    }
                } finally {
                    if (httpClient != null) {
                        httpClient.release();
                    }

                    // Breaking inside finally ends the loop after a successful parse even though
                    // retry is still true.
                    if (retry && rawResult != null) {
                        break;
                    }

                    // A final failure is reported once, when retry turns false while the task
                    // still runs with a live Context. Without a Context, onError(5) is sent on any
                    // pass that reaches this point, including passes that will retry.
                    if (!retry && this.isRunning() && this.contextRef.get() != null) {
                        this.callback.onError(stateCode);
                    } else if (this.contextRef.get() == null) {
                        this.callback.onError(5);
                    }
                }
            }

            // onComplete is sent after the loop whether the request succeeded or failed, unless
            // the task is no longer running.
            if(!this.isRunning()) {
                return requestResult;
            } else {
                if(this.contextRef.get() != null) {
                    this.callback.onComplete();
                }

                return requestResult;
            }
        }
    }

    /**
     * Blocks the calling thread while the state is PAUSED, waiting again after an interrupt, and
     * then reports whether the state is RUNNING. doRequest calls it at checkpoints, so a pause
     * holds the request between steps.
     */
    public final boolean isRunning() {
        synchronized(this.lock) {
            while(this.state == StateRunnable.State.PAUSED) {
                try {
                    this.lock.wait();
                } catch (InterruptedException ignore) {
                }
            }
        }

        return this.state == StateRunnable.State.RUNNING;
    }

    public static final class RequestResult {
    }

    public final class GzipResponseInterceptor implements HttpResponseInterceptor {
        private GzipResponseInterceptor() {
        }

        /**
         * Checks each element of Content-Encoding and wraps the entity on the first gzip match, so
         * getContent decompresses transparently for parseEntity.
         */
        public final void process(HttpResponse response, HttpContext context) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                Header encoding = entity.getContentEncoding();
                if (encoding != null) {
                    HeaderElement[] elements = encoding.getElements();
                    int count = elements.length;

                    for(int index = 0; index < count; ++index) {
                        HeaderElement element = elements[index];
                        if (element.getName().equalsIgnoreCase("gzip")) {
                            response.setEntity(new RequestTask.GzipResponseInterceptor.GzipEntityWrapper(entity));
                            return;
                        }
                    }

                }
            }
        }

        public final class GzipEntityWrapper extends HttpEntityWrapper {
            public GzipEntityWrapper(HttpEntity entity) {
                super(entity);
            }

            @Override
            public final InputStream getContent() throws IOException {
                return new GZIPInputStream(this.wrappedEntity.getContent());
            }

            @Override
            public final long getContentLength() {
                // The decompressed size is not known before reading, so -1 is reported.
                return -1L;
            }
        }
    }

    public final class AcceptEncodingInterceptor implements HttpRequestInterceptor {
        private AcceptEncodingInterceptor() {
        }

        public final void process(HttpRequest request, HttpContext context) {
            if (!request.containsHeader("Accept-Encoding")) {
                request.addHeader("Accept-Encoding", "gzip");
            }

        }
    }

    public static final class RequestStats {
        public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        public String url = "";
        public long firstDataCost = 0L;
        public long totalData = 0L;
        public long readCost = 0L;
        public long totalCost = 0L;

        public RequestStats() {
        }

        @Override
        public final String toString() {
            try {
                // With no URL recorded, or if building the JSON fails, the default Object string
                // is returned. record_time is the time of the toString call, not of the request.
                if (!TextUtils.isEmpty(this.url)) {
                    JSONObject json = new JSONObject();
                    json.put("url", this.url);
                    json.put("first_data_cost", this.firstDataCost);
                    json.put("total_data", this.totalData);
                    json.put("read_cost", this.readCost);
                    json.put("total_cost", this.totalCost);
                    json.put("record_time", dateFormat.format(Calendar.getInstance().getTime()));
                    return json.toString();
                }
            } catch (Exception ignore) {
            }

            return super.toString();
        }
    }
}
