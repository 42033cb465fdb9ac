/*
 * A Runnable that fetches url with a plain HttpURLConnection and reports the body or an error
 * message to the callback, on whichever thread runs it.
 */
package app.sdk.core.download.task;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL and hands its body, or the failure, to the callback.
 */
public final class UrlRequestTask implements Runnable {

    public final DownloadTasks.DownloadCallback callback;
    public final String url;

    public UrlRequestTask(DownloadTasks.DownloadCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 15 s, and a timeout surfaces as an exception that reaches onError.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            // Only 200 counts as success. For example, a 404 gives onError("http status 404").
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onError("http status " + code);
                return;
            }
            try (InputStream in = conn.getInputStream()) {
                callback.onSuccess(in.readAllBytes());
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            callback.onError(String.valueOf(e.getMessage()));
        } finally {
            // Runs on every path, including the early return after an error status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
