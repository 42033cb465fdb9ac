/*
 * Request type that runs tasks on a RequestExecutor shared by all requests with the same Context.
 * initPool, called from the BaseRequest constructor, looks the Context up in a static weak map and
 * otherwise creates a five-thread executor and registers it. execute first registers the task with
 * the executor for state tracking and then submits it to the thread pool.
 */
package app.net.request;

import android.content.Context;

import app.net.pool.RequestExecutor;

import java.util.WeakHashMap;

/**
 * PooledRequest
 */
public class PooledRequest extends BaseRequest {

    /**
     * Has no field initializer on purpose: initPool assigns it during the superclass constructor,
     * and an initializer here would run afterwards and overwrite it.
     */
    public RequestExecutor pool;
    /**
     * Weak keys let a Context and its executor be released once nothing else refers to the
     * Context.
     */
    public static WeakHashMap<Context, RequestExecutor> contextPools = new WeakHashMap<>();
    public RequestExecutor sharedPool = null;

    public PooledRequest(Context context, int retryCount) {
        super(context, retryCount);
    }

    public PooledRequest(Context context) {
        super(context);
    }

    @Override
    public final void initPool() {
        if (contextPools.get(context) != null) {
            pool = contextPools.get(context);
            return;
        }
        // Runs during the superclass constructor, before this class's field initializers, so
        // sharedPool is still null here and a new executor is always created.
        if (sharedPool != null) {
            pool = sharedPool;
        } else {
            pool = new RequestExecutor(context, 5);
        }
        contextPools.put(context, pool);
    }

    @Override
    public final void execute(RequestTask requestTask) {
        // Registration must come before execution so the state wrapper is in place before the task
        // can change state.
        pool.submit(requestTask, null);
        pool.executor.execute(requestTask);
    }

    @Override
    public void addExtraParams(RequestBody params) {
        super.addExtraParams(params);
    }
}
