package com.ew.sdk.plugin;

/**
 * The log reporter held by Constant.aliYunLog.
 */
public class AliYunLog {
}
