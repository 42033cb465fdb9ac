package com.ew.sdk;

/**
 * The game's GDPR listener (SDKAgent.setGDPRListener).
 */
public interface GDPRListener extends com.ew.sdk.plugin.GDPRListener {
}
