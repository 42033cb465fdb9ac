package com.ew.sdk.data.firebase;

/**
 * Result of a RealtimeDB write.
 */
public interface RealtimeDBSaveListener {
    void onComplete();

    /**
     * No error detail is passed; the caller only learns that the write failed.
     */
    void onFailed();
}
