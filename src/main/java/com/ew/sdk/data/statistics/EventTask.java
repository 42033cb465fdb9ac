package com.ew.sdk.data.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the statistics work (cache writes, event reports) one after another off the main thread.
 */
public class EventTask {

    /**
     * A single thread runs tasks strictly in submission order, which onExit relies on.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "EventTask");
            // A daemon thread does not keep the process alive, so queued work may be dropped when
            // the app exits.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Future<?> submitTask(Runnable task) {
        return EXECUTOR.submit(task);
    }
}
