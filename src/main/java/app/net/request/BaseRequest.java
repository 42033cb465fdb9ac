/*
 * Request base whose constructors call initPool once HttpTask has stored the context, and which
 * switches each handler to Handler-based delivery before its task is executed.
 */
package app.net.request;

import android.content.Context;

/**
 * 类BaseRequest对象:基类网络请求
 *
 */
public abstract class BaseRequest extends HttpTask {

    public abstract void initPool();

    public BaseRequest(Context context, int maxRetries) {
        super(context, maxRetries);
        initPool();
    }

    public BaseRequest(Context context) {
        // The one-argument form fixes maxRetries at 0.
        super(context, 0);
        initPool();
    }

    @Override
    public final void dispatchHandler(ErrorMessages<?> handler) {
        handler.initHandler();
    }


}
