package com.cyvanix.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tj.util.defaults.IOTaskDefaults;
import tj.util.defaults.ThreadTaskDefaults;
import tj.util.defaults.UITaskDefaults;

/**
 * Runs work on a background thread and hands its result to the main thread.
 */
public class RxJavaUtil {
	/**
	 * A cached pool starts a thread when none is idle, so tasks never wait behind each other.
	 */
	private static final ExecutorService IO = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Calls task.onIOThreadBack on a background thread, then task.onUIThread with its result on the
	 * main thread. An exception in either step is logged and ends the task.
	 */
	public static <T> void runOnIOToUI(final RxTask<T> task) {
		IO.execute(() -> {
			try {
				// The result is handed to onUIThread as is, null included.
				final T result = task.onIOThreadBack();
				MAIN.post(() -> {
					// Nothing checks whether any screen is still alive when this runs.
					try {
						task.onUIThread(result);
					} catch (Exception e) {
						LogUtil.exception(e);
					}
				});
			} catch (Exception e) {
				// A failed onIOThreadBack means onUIThread is never called.
				LogUtil.exception(e);
			}
		});
	}

	public static abstract class RxTask<T> {
		public abstract T onIOThreadBack();

		public abstract void onUIThread(T t);
	}

	public interface IOTask {
		void onIOThread();

		default Object onIOThreadBack() {
			return IOTaskDefaults.onIOThreadBack(this);
		}
	}

	public interface ThreadTask {
		void onNewThread();

		default Object onNewThreadBack() {
			return ThreadTaskDefaults.onNewThreadBack(this);
		}
	}

	public interface UITask {
		void onUIThread();

		default void onUIThread(Object obj) {
			UITaskDefaults.onUIThread(this, obj);
		}
	}
}
