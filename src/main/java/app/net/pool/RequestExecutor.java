package app.net.pool;

import android.content.Context;

import com.mintegral.msdk.base.common.task.StateRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * RequestExecutor
 */
public final class RequestExecutor {

    public ThreadPoolExecutor executor;
    public HashMap<Long, StateRunnable> tasks;
    public WeakReference<Context> context;
    public long nextId;

    /**
     * SynchronousQueue holds no tasks, so each execute uses an idle thread or starts a new one,
     * with no upper limit. Idle threads end after 15 s.
     */
    public RequestExecutor(Context context) {
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                15L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        tasks = new HashMap<>();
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
        tasks = new HashMap<>();
        this.context = new WeakReference<>(context);
    }

    /**
     * Records the task and replaces its callback with a wrapper. It does not run the task, so the
     * caller must still pass it to executor.
     */
    public final synchronized void submit(final StateRunnable requestTask, final StateRunnable.StateListener listener) {
        final long id = nextId++;
        tasks.put(id, requestTask);
        requestTask.listener = new StateRunnable.StateListener() {

            @Override
            public final void onStateChanged(int state) {


                // States STOPPED and FINISHED remove the task from the map. In RUNNING, cancelAll runs if
                // the Context has been collected. The caller's listener, if any, is called in
                // every state.
                if (state == StateRunnable.State.STOPPED) {

                    synchronized (RequestExecutor.this) {
                        tasks.remove(id);
                    }


                } else if (state == StateRunnable.State.FINISHED) {

                    synchronized (RequestExecutor.this) {
                        tasks.remove(id);
                    }

                } else if (state == StateRunnable.State.RUNNING && RequestExecutor.this.context.get() == null) {
                    RequestExecutor.this.cancelAll();
                }

                if (listener != null) {
                    listener.onStateChanged(state);
                }
            }
        };
    }

    /**
     * Calls cancel() on every tracked task, then empties the map. An exception stops the loop before
     * clear runs.
     */
    public final synchronized void cancelAll() {
        try {
            // A copy, since each cancel() removes its task from the map through the wrapper
            for (StateRunnable task : new ArrayList<>(tasks.values())) {
                task.cancel();
            }
            tasks.clear();
        } catch (Exception e) {
        }
    }


}
