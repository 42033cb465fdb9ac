package com.ew.sdk.plugin;

/**
 * Called when the geo and app config updates are done.
 */
public interface InfoUpdateCallback {
    /**
     * GeoUtils posts this on BaseAgent.HANDLER, also when no geo server answered.
     */
    void onCall();
}
