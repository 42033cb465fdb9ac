/*
 * Requests a campaign's tracking url on the SDK executor and stops at the first response below
 * 400.
 */
package app.link;

import android.content.Context;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppUtils2;

/**
 * Fires a campaign's tracking url in the background; the response is not read.
 */
public final class TrackingSender {

    /**
     * retry sends once more after a failure; followRedirects lets the request follow them.
     */
    public static void send(Context context, CampaignEx campaign, String unitId, final String url,
                            final boolean retry, final boolean followRedirects) {
        AppUtils2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // With retry the loop makes two tries, otherwise one; an exception or a status of
                // 400 or above moves on to the next try, and a failure on the last try is dropped
                // silently.
                for (int attempt = 0; attempt < (retry ? 2 : 1); attempt++) {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setInstanceFollowRedirects(followRedirects);
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        // getResponseCode sends the request; redirects count as success, which
                        // matters when followRedirects is false.
                        if (conn.getResponseCode() < 400) {
                            return;
                        }
                    } catch (Exception ignore) {
                    } finally {
                        // Runs on every path, including the early return on success.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
        });
    }
}
