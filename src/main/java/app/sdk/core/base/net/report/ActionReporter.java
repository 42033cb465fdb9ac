package app.sdk.core.base.net.report;

import android.content.Context;

import app.net.bridge.StringResponseHandler;
import app.net.request.RequestBody;
import app.sdk.core.base.net.report.request.ReportRequest;

/**
 * Reports what a campaign click led to (download and link type, request and campaign ids) to the
 * campaign SDK's report server. Must be called on a thread with a Looper.
 */
public final class ActionReporter {

    /** The report server; a setting that runs and tests point at a local server. */
    public static String reportUrl = "https://detect.sdk.example/mapi/action";

    public final Context context;
    /** The retries of each report request. */
    public final int maxRetries = 1;

    public ActionReporter(Context context) {
        this.context = context;
    }

    /**
     * The outcome is dropped: neither success nor error reaches the caller, and the request makes
     * at most maxRetries retries.
     */
    public void report(int downloadType, int linkType, String rid, String cid) {
        RequestBody body = new RequestBody();
        body.addParam("download_type", String.valueOf(downloadType));
        body.addParam("link_type", String.valueOf(linkType));
        body.addParam("rid", rid);
        body.addParam("cid", cid);
        new ReportRequest(context, maxRetries).post(reportUrl, body, new StringResponseHandler() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }
}
