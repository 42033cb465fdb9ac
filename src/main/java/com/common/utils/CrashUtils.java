/*
 * A process-wide singleton that becomes the default uncaught-exception handler. init remembers the
 * handler it replaces, and uncaughtException logs each crash and then passes it on to that
 * handler.
 */
package com.common.utils;

import android.content.Context;

/**
 * Logs uncaught exceptions through DLog before the handler that was in place handles them.
 */
public class CrashUtils implements Thread.UncaughtExceptionHandler {
	private static CrashUtils instance;
	private Thread.UncaughtExceptionHandler previous;

	public static synchronized CrashUtils getInstance() {
		if (instance == null) {
			instance = new CrashUtils();
		}
		return instance;
	}

	public void init(Context context) {
		// A second init would otherwise record this object as previous, and uncaughtException
		// would then call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		DLog.e("uncaught exception in " + thread.getName(), e);
		// With no earlier handler, the crash is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
