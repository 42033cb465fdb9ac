package com.ew.sdk;

/**
 * The game's icon click listener (SDKAgent.showIcon).
 */
public interface IconClickListener extends com.ew.sdk.adboost.listener.IconClickListener {
}
