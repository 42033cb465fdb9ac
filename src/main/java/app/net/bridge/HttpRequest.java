/*
 * Concrete pooled request that reuses the executor PooledRequest keeps per Context, and marks
 * addExtraParams final so subclasses keep the inherited extra-parameter behaviour.
 */
package app.net.bridge;

import app.net.request.PooledRequest;
import app.net.request.RequestBody;

import android.content.Context;

/**
 * 类HttpRequest对象
 *
 */
public class HttpRequest extends PooledRequest {

    public HttpRequest(Context context, int maxRetries) {
        super(context, maxRetries);
    }

    public HttpRequest(Context context) {
        super(context);
    }

    @Override
    public final void addExtraParams(RequestBody params) {
        super.addExtraParams(params);
    }
}
