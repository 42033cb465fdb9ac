package com.common.utils.jsbridge;

/**
 * A group of functions offered to a page's JavaScript under one module name.
 */
public interface JsModule {
    String getModuleName();
}
