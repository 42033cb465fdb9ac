/*
 * Shares one Handler on the main looper and checks that a caller is on the main thread.
 */
package me.solvino.common.base;

import android.os.Handler;
import android.os.Looper;

public class AndroidScheduler {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static Handler mainHandler() {
		return MAIN;
	}

	/**
	 * Throws IllegalStateException when called off the main thread.
	 */
	public static void requireMainThread() {
		// Compares loopers, so a thread with no looper also fails.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("must be called on the main thread");
		}
	}
}
