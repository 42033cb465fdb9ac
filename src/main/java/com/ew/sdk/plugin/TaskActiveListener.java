package com.ew.sdk.plugin;

/**
 * Told about activated self-promotion tasks (SelfAgent.activeListener, TaskUtils.checkTask).
 */
public interface TaskActiveListener {

    /** A task of the feature is done and pays its coins (already times the coin exchange rate). */
    void onTaskActive(String feature, int coins);
}
