package com.ew.sdk;

/**
 * The game's task-activated listener (SDKAgent.setTaskActivedListener).
 */
public interface TaskActiveListener extends com.ew.sdk.plugin.TaskActiveListener {
}
