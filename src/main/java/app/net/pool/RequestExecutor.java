package app.net.pool;

import android.content.Context;

import com.mintegral.msdk.base.common.task.a_2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * RequestExecutor
 */
public final class RequestExecutor {

    public ThreadPoolExecutor executor;
    public HashMap<Long, a_2> listeners;
    public WeakReference<Context> context;

    /**
     * SynchronousQueue holds no tasks, so each execute uses an idle thread or starts a new one,
     * with no upper limit. Idle threads end after 15 s.
     */
    public RequestExecutor(Context context) {
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                15L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        listeners = new HashMap<>();
        // Held weakly so the executor does not keep the Context alive.
        this.context = new WeakReference<>(context);
    }

    /**
     * Fixed pool of maxConnections threads with an unbounded queue, and 0 means one thread. Core
     * threads may also time out after 15 s idle.
     */
    public RequestExecutor(Context context, int maxConnections) {
        if (maxConnections == 0) {
            executor = new ThreadPoolExecutor(1, 1, 15L, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<>());
        } else {
            executor = new ThreadPoolExecutor(
                    maxConnections, maxConnections, 15L,
                    TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        }
        executor.allowCoreThreadTimeOut(true);
        listeners = new HashMap<>();
        this.context = new WeakReference<>(context);
    }

    /**
     * Records the task and replaces its callback with a wrapper. It does not run the task, so the
     * caller must still pass it to executor.
     */
    public final synchronized void submit(final a_2 requestTask, final a_2.b_2 listener) {
        listeners.put(a_2.c, requestTask);
        requestTask.b = new a_2.b_2() {

            @Override
            public final void a(int state) {


                // States a_3.d and a_3.e remove the task from the map. In a_3.b, cancelAll runs if
                // the Context has been collected. The caller's listener, if any, is called in
                // every state.
                if (state == a_2.a_3.d) {

                    listeners.remove(a_2.c);


                } else if (state == a_2.a_3.e) {

                    listeners.remove(a_2.c);

                } else if (state == a_2.a_3.b && RequestExecutor.this.context.get() == null) {
                    RequestExecutor.this.cancelAll();
                }

                if (listener != null) {
                    listener.a(state);
                }
            }
        };
    }

    /**
     * Calls c() on every tracked task, then empties the map. An exception stops the loop before
     * clear runs.
     */
    public final synchronized void cancelAll() {
        try {
            for (Map.Entry<Long, a_2> item : listeners.entrySet()) {
                item.getValue().c();
            }
            listeners.clear();
        } catch (Exception e) {
        }
    }


}
