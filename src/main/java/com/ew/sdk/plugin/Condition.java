package com.ew.sdk.plugin;

/**
 * A control rule of the app config: an expression read by ConditionUtils and its priority.
 */
public class Condition {
    public String expression;
    /**
     * Read from "priority", and 0 when absent.
     */
    public int priority;
}
