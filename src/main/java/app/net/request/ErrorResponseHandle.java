package app.net.request;

import com.mintegral.msdk.base.common.task.a_2;

/**
 * ErrorResponseHandle
 */
public final class ErrorResponseHandle extends a_2 {

    /**
     * Placeholder returned when building a POST throws IOException. task is ignored, and a() and
     * b() do nothing.
     */
    public ErrorResponseHandle(HttpTask task) {
    }

    @Override
    public final void a() {

    }

    @Override
    public final void b() {

    }
}
