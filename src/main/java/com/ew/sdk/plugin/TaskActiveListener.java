package com.ew.sdk.plugin;

/**
 * Told about activated self-promotion tasks (SelfAgent.activeListener, TaskUtils.checkTask).
 */
public interface TaskActiveListener {
}
