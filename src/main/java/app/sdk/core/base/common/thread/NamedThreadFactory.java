package app.sdk.core.base.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the SDK's worker threads so they can be told apart.
 */
public final class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        // Numbering starts at 1 for each factory; the thread takes its daemon status and priority
        // from the thread calling newThread.
        return new Thread(r, "sdk-worker-" + count.incrementAndGet());
    }
}
