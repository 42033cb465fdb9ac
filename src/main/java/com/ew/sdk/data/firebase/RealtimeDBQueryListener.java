package com.ew.sdk.data.firebase;

/**
 * Result of a RealtimeDB read: the value, or an error code (the database's, or RealtimeDB's own
 * 202 not signed in and 204 conversion failed) with its message.
 */
public interface RealtimeDBQueryListener<T> {
    /**
     * value arrives already converted to T. A failed conversion is reported as 204 instead.
     */
    void queryComplete(T value);

    void queryFailed(int code, String msg);
}
