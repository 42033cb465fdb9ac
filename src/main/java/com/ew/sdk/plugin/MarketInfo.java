package com.ew.sdk.plugin;

/**
 * An app market of Constant.marketInfos, keyed by its package name.
 */
public class MarketInfo {
}
