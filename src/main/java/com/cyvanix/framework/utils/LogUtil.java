/*
 * Logs under one fixed tag; i logs a null message as the text "null".
 */
package com.cyvanix.framework.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "TJFramework";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void exception(Throwable e) {
		Log.e(TAG, "exception", e);
	}
}
