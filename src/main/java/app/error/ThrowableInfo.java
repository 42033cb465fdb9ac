/*
 * Captures a throwable's localized message, class name and filtered stack trace, then recurses
 * through getCause to build a linked chain of snapshots whose last cause is null.
 */
package app.error;

public class ThrowableInfo {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    public ThrowableInfo(Throwable throwable, StackTraceFilter stackTraceFilter) {
        this.message = throwable.getLocalizedMessage();
        this.className = throwable.getClass().getName();
        this.stackTrace = stackTraceFilter.filter(throwable.getStackTrace());

        Throwable throwableCause = throwable.getCause();
        this.cause = (throwableCause != null) ? new ThrowableInfo(throwableCause, stackTraceFilter) : null;
    }
}
