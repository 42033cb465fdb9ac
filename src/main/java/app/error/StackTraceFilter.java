package app.error;

/**
 * Chooses the stack frames that an error snapshot keeps.
 */
public interface StackTraceFilter {

    /**
     * Gets the full trace and returns the frames the snapshot keeps.
     */
    StackTraceElement[] filter(StackTraceElement[] stackTrace);
}
