package app.net.request;

import com.mintegral.msdk.base.common.task.StateRunnable;

/**
 * ErrorResponseHandle
 */
public final class ErrorResponseHandle extends StateRunnable {

    /**
     * Placeholder returned when building a POST throws IOException. task is ignored, and onCancel() and
     * doWork() do nothing.
     */
    public ErrorResponseHandle(HttpTask task) {
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void doWork() {

    }
}
