package com.ew.sdk;

/**
 * The game's exit listener (SDKAgent.showExit).
 */
public interface ExitListener extends com.ew.sdk.adboost.listener.ExitListener {
}
