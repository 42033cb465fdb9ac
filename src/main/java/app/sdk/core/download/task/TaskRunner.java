package app.sdk.core.download.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download tasks on a small pool of background threads.
 */
public final class TaskRunner {

    /**
     * Three threads at most; further tasks wait in an unbounded queue, and nothing here shuts the
     * pool down.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * The holder defers creating the pool until instance is first read.
     */
    public static final class Holder {
        public static final TaskRunner instance = new TaskRunner();
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
