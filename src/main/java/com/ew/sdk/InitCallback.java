package com.ew.sdk;

/**
 * Tells the game when the SDK starts and when its start-up ends (SDKAgent.setInitCallback).
 */
public interface InitCallback {
    void onStart();

    void onEnd();
}
