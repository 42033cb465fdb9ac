package com.cyvanix.framework.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs run() on a timer thread after delay ms and then every period ms until stopTimer. Starting it
 * again replaces the running schedule, so it can be restarted any number of times.
 */
public abstract class BaseTimerTask {
	private Timer timer;

	public abstract void run();

	public synchronized void startTimer(long delay, long period) {
		// Cancels any earlier timer first, so only one schedule is live.
		stopTimer();
		// A daemon thread, so the timer never holds the VM open.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, not the main thread.
				BaseTimerTask.this.run();
			}
		}, delay, period);
	}

	public synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
