/*
 * Builds and launches HTTP GET and POST requests. Each entry point validates the URL and handler,
 * stores the URL, enriches the parameters, builds the Apache request with charset and Range
 * headers, wraps it in a RequestTask through buildTask, lets the subclass prepare the handler, and
 * then hands the task to the subclass's execute. An empty URL returns a no-op EmptyResponseHandle
 * instead of a task. The timeout and retry fields are copied into every RequestTask, so changes
 * take effect for requests built afterwards.
 */
package app.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.base.common.task.StateRunnable;

import app.AppInfo;
import app.base.context.SdkContext;
import app.install.track.Encryptor;
import app.net.response.json.DeviceInfoCollector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 类HttpTask对象:HttpTask
 *
 */
public abstract class HttpTask {

    public Context context;
    public String url;
    /**
     * Timeout, retry count, retry delay and retry switch are passed unchanged into each
     * RequestTask by buildTask.
     */
    public int timeoutMs = 15000;
    public int maxRetries = 0;
    public int retryDelayMs = 1000;
    public boolean retryEnabled = true;

    /**
     * Byte range for the Range header: rangeStart 100 with rangeEnd -1 gives "bytes=100-", and
     * with rangeEnd 200 gives "bytes=100-200"; any rangeEnd of 0 or below leaves the range
     * open-ended.
     */
    public int rangeStart = 0;
    public int rangeEnd = -1;

    public HttpTask(Context context, int maxRetries) {
        this.context = context;
        this.maxRetries = maxRetries;
    }

    /**
     * 构造执行任务
     * @param url 链接
     */
    public final StateRunnable post(String url, RequestBody params,
                                 ErrorMessages<?> handler) {

        // An empty URL returns before the null-handler check, so a null handler with an empty URL
        // does not throw.
        if (TextUtils.isEmpty(url)) {
            return new EmptyResponseHandle(this);
        }
        if (handler == null) {
            throw new UnsupportedOperationException(
                    "IResponseHandle cannot be null");
        }
        // The URL must be stored before addExtraParams, which checks it for the "setting"
        // substring.
        this.url = url;
        Map<String, String> headers = new HashMap<>();

        if (params == null) {
            params = new RequestBody();
        }

        // Runs on the caller's params object, so the caller's RequestBody is changed in place.
        addExtraParams(params);
        try {
            DeviceInfoCollector.removeCollectedKeys(params);
        } catch (Exception e) {
            e.getMessage();
        }

        try {

            HttpPost request = new HttpPost(url);

            HttpEntity entity = params.toEntity(handler);
            request.setHeader(entity.getContentType());
            request.setHeader("Charset", params.getCharset());
            request.setEntity(entity);

            // Unlike get, POST always sends a Range header, "bytes=0-" with the defaults.
            String range = "bytes=" + rangeStart + "-";
            if (rangeEnd > 0) {
                range += rangeEnd;
            }
            request.setHeader("Range", range);

            // dispatchHandler runs before execute so the handler is ready before the task can
            // report any event.
            RequestTask requestTask = buildTask(request, headers, handler);
            dispatchHandler(handler);
            execute(requestTask);
            return requestTask;
        } catch (IOException e) {
        }
        // Reached only when building the entity throws IOException; a no-op task is returned
        // instead of an exception.
        return new ErrorResponseHandle(this);
    }


    /**
     * 构造执行任务
     */
    public final StateRunnable get(String url, RequestBody params,
                                ErrorMessages<?> handler) {

        if (TextUtils.isEmpty(url)) {
            return new EmptyResponseHandle(this);
        }

        if (handler == null) {
            throw new UnsupportedOperationException(
                    "IResponseHandle cannot be null");
        }
        this.url = url;

        Map<String, String> headers = new HashMap<>();
        String mergedUrl = url;
        HttpRequestBase request = null;
        if (params == null) {
            params = new RequestBody();
        }

        addExtraParams(params);
        try {
            DeviceInfoCollector.removeCollectedKeys(params);
        } catch (Exception e) {
            e.getMessage();
        }
        // Only spaces in the base URL are escaped; the encoded parameters are appended afterwards
        // unchanged.
        mergedUrl = mergedUrl.replace(" ", "%20");
        String parameter = params.toUrlEncodedString().trim();
        if (!TextUtils.isEmpty(parameter)) {
            if (!(mergedUrl.endsWith("?") || mergedUrl.endsWith("&"))) {
                mergedUrl = mergedUrl + (mergedUrl.contains("?") ? "&" : "?");
            }
            mergedUrl = mergedUrl + parameter;
        }
        request = new HttpGet(mergedUrl);
        try {
            request.setHeader("Charset", params.getCharset());
        } catch (Throwable throwable) {
        }
        String range = "bytes=" + rangeStart + "-";
        if (rangeEnd > 0) {
            range = range + rangeEnd;
        }
        // GET sends Range only when the range differs from the default 0 to -1.
        if (rangeStart != 0 || rangeEnd != -1) {
            request.setHeader("Range", range);
        }

        RequestTask requestTask = buildTask(request, headers, handler);
        dispatchHandler(handler);
        execute(requestTask);
        return requestTask;
    }

    public void addExtraParams(RequestBody params) {
        if (params != null) {
            params.addParam("channel", "");

            // For URLs containing "setting", the serialized AppInfo is encrypted and sent as
            // "keyword"; any failure leaves the parameter out and the request goes ahead.
            if (!TextUtils.isEmpty(url) && url.contains("setting")) {
                String esk = null;
                try {
                    AppInfo info = SdkContext.getInstance().getAppInfo();
                    if (info != null) {

                        String sInfo = AppInfo.serialize(info);
                        if (!TextUtils.isEmpty(sInfo)) {

                            esk = Encryptor.encrypt(sInfo);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(esk)) {

                    params.addParam("keyword", esk);
                }
            }
        }
    }

    public abstract void dispatchHandler(ErrorMessages<?> handler);

    public abstract void execute(RequestTask requestTask);

    public final RequestTask buildTask(HttpRequestBase request,
                                  Map<String, String> headers, ResponseListener handler) {
        // Content-Type and Charset entries are skipped so they cannot override the values already
        // set from the RequestBody; get and post always pass an empty map here.
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (TextUtils.equals(entry.getKey(),
                        "Content-Type")
                        || TextUtils.equals(entry.getKey(),
                        ("Charset"))) {
                    continue;
                }
                request.setHeader(entry.getKey(), entry
                        .getValue());
            }
        }

        return new RequestTask(context, request, handler, timeoutMs,
                maxRetries, retryDelayMs, retryEnabled);
    }

}
