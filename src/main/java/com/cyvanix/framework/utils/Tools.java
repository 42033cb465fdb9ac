package com.cyvanix.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvanix.framework.base.BaseApplication;

public class Tools {
	/**
	 * Taps closer together than this are ignored by isRepeatedClick.
	 */
	private static final long CLICK_INTERVAL = 500;
	/**
	 * Starts one interval back, so the first tap is accepted even right after boot.
	 */
	private static long lastClickTime = -CLICK_INTERVAL;

	/**
	 * Opens this app's page in the store app; false when no store app can show it.
	 */
	public static boolean rate() {
		// With no app for the market scheme, startActivity throws and false is returned.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + DeviceUtil.getPackageName()));
		// Needed because the application context, not an activity, starts the store app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			BaseApplication.context.startActivity(intent);
			return true;
		} catch (Exception e) {
			LogUtil.exception(e);
			return false;
		}
	}

	/**
	 * Opens a mail app with a mail to email whose body is text.
	 */
	public static void feedback(Activity activity, String email, String text) {
		// SENDTO with a mailto Uri offers only mail apps.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtil.exception(e);
		}
	}

	/**
	 * True for a tap that follows the last accepted one within CLICK_INTERVAL ms; such a tap is
	 * to be ignored.
	 */
	public static synchronized boolean isRepeatedClick() {
		long now = SystemClock.elapsedRealtime();
		// Example: last accepted at 1000, a tap at 1300 is repeated and one at 1500 is accepted.
		// Rejected taps don't move lastClickTime.
		if (now - lastClickTime < CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * Shows target pressed (dimmed) while v is touched.
	 */
	public static void handleTouch(View target, View v, MotionEvent event) {
		// ACTION_CANCEL also restores alpha, so an interrupted touch doesn't leave the target
		// dimmed. Other events change nothing.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				target.setAlpha(0.6f);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				target.setAlpha(1f);
				break;
			default:
				break;
		}
	}
}
