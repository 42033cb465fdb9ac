package app.sdk.core.base.net.report.request;

import android.content.Context;

import app.net.bridge.HttpRequest;

/**
 * A request to the campaign SDK's report server.
 */
public final class ReportRequest extends HttpRequest {

    public ReportRequest(Context context, int maxRetries) {
        super(context, maxRetries);
    }
}
