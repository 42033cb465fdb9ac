package com.ew.sdk;

/**
 * Receives the time asked for with SDKAgent.getTime.
 */
public interface YFTimeCallBack {
    /**
     * Runs when the requested time arrives, passed as a long.
     */
    void onTime(long time);
}
