// Stand-in for the campaign ad SDK's click follower (com.mintegral.msdk.click.CommonJumpLoader): on a
// background thread it follows a campaign's click url through its http redirects (at most 10), hands each
// url to the project's DetectListener (type 1, level 0, in order, with the url before it as referrer) and
// ends with the LinkCallback: onResultDetail(campaign, last url) once a url answers without a redirect or
// leaves http, onResult(campaign) on a failure.
package com.mintegral.msdk.click;

import android.content.Context;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import app.link.LinkCallback;
import app.rover.detect.DetectListener;

public class CommonJumpLoader {
    private final Context context;

    public CommonJumpLoader(Context context, boolean rover) {
        this.context = context;
    }

    public void a(String type, String unitId, final CampaignEx campaign, final LinkCallback callback, final DetectListener listener) {
        new Thread(() -> {
            String url = campaign.getClickURL();
            String referrer = "";
            try {
                for (int order = 0; order < 10; order++) {
                    listener.addDetection(url, 1, 0, order, referrer, null);
                    if (!url.startsWith("http")) {
                        break;
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int code = conn.getResponseCode();
                    String next = conn.getHeaderField("Location");
                    conn.disconnect();
                    if (code < 300 || code >= 400 || next == null) {
                        break;
                    }
                    referrer = url;
                    url = URI.create(url).resolve(next).toString();
                }
                callback.onResultDetail(campaign, url);
            } catch (Exception e) {
                callback.onResult(campaign);
            }
        }, "jump-loader").start();
    }
}
