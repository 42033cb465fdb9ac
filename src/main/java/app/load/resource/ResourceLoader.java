/*
 * Fetches one url into a cache file named after the url's hash. It writes a .part file and renames
 * it on completion, so the target exists only once it is complete. load first notifies start, then
 * skips the download when a copy exists and overwrite is off, and retries otherwise. It then
 * stamps the url in the cache database and reports finish or failure.
 */
package app.load.resource;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.base.db.CacheDatabase;
import app.base.db.DatabaseProvider;
import app.util.AppUtils2;

/**
 * Downloads one resource into the cache folder "preload" on the SDK's executor, records it in the
 * cache database and reports to its callback (read when each step happens, so a cleared callback
 * hears nothing more).
 */
public final class ResourceLoader {

    public final Context context;
    public final String url;
    public boolean secondary;
    public ResourceLoadCallback callback;

    public ResourceLoader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public File file() {
        // The name is the hex of url.hashCode(); for example, a hash of 255 gives "ff", and urls
        // with equal hashes share one file.
        return new File(new File(context.getCacheDir(), "preload"), Integer.toHexString(url.hashCode()));
    }

    /**
     * Tries up to attempts times, each with timeoutMs for connect and read; an existing copy is
     * kept unless overwrite is set.
     */
    public void load(final int attempts, final int timeoutMs, final boolean overwrite) {
        AppUtils2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ResourceLoadCallback started = callback;
                if (started != null) {
                    started.onStarted();
                }
                // An existing copy counts as done without a download, but it is still stamped in
                // the database and reported as finished.
                boolean done = !overwrite && file().exists();
                // Math.max makes an attempts value of zero or below still try once.
                for (int i = 0; !done && i < Math.max(1, attempts); i++) {
                    done = download(timeoutMs);
                }
                if (done) {
                    CacheDatabase.getInstance(DatabaseProvider.getInstance(context)).saveResource(url, System.currentTimeMillis());
                }
                // The callback is read again here, so one set or cleared during the download
                // decides who hears the result.
                ResourceLoadCallback result = callback;
                if (result != null) {
                    if (done) {
                        result.onFinished();
                    } else {
                        result.onFailed(url);
                    }
                }
            }
        });
    }

    private boolean download(int timeoutMs) {
        HttpURLConnection conn = null;
        File target = file();
        File part = new File(target.getPath() + ".part");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            // Only 200 is accepted; any other status fails this try without touching the file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Creates the preload folder on first use.
            target.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            // A failed rename counts as a failed try.
            return part.renameTo(target);
        } catch (Exception e) {
            // Drops the partial file left by a failed try.
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
