package app.net.request;

import com.mintegral.msdk.base.common.task.StateRunnable;

/**
 * 请求链接为空时返回的空任务
 */
public final class EmptyResponseHandle extends StateRunnable {

    /**
     * Placeholder returned for an empty URL. task is ignored, and onCancel() and doWork() do nothing.
     */
    public EmptyResponseHandle(HttpTask task) {
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void doWork() {

    }
}
