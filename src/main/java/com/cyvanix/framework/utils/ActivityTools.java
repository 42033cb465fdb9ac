/*
 * Each helper wraps one Activity call: a resource lookup, finishing with a result, starting
 * another screen, or changing window and system-bar flags. Extras are passed through intent, and a
 * started screen can close its caller or wait for a result. The target class is always given, so
 * every Intent built here is explicit.
 */
package com.cyvanix.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import java.io.Serializable;

/**
 * Static helpers behind ActivityToolsImp; each acts on the given activity.
 */
public class ActivityTools {
	public static String getStringById(Activity activity, int id) {
		return activity.getString(id);
	}

	public static int getColorById(Activity activity, int id) {
		// Resolves against the activity's theme, so a theme-dependent color gives the current
		// theme's value.
		return activity.getResources().getColor(id, activity.getTheme());
	}

	public static void finish(Activity activity, int resultCode) {
		// The result is set before finish so that a screen which started this one for a result
		// receives resultCode.
		activity.setResult(resultCode);
		activity.finish();
	}

	public static void startActivity(Activity activity, Class<? extends Activity> aClass) {
		activity.startActivity(new Intent(activity, aClass));
	}

	public static void startActivity(Activity activity, Class<? extends Activity> aClass, String[] keys, Object... values) {
		activity.startActivity(intent(activity, aClass, keys, values));
	}

	public static void startActivityAndFinish(Activity activity, Intent intent) {
		// Both class-based overloads route through here, so the start-then-finish order lives in
		// one place.
		activity.startActivity(intent);
		activity.finish();
	}

	public static void startActivityAndFinish(Activity activity, Class<? extends Activity> aClass) {
		startActivityAndFinish(activity, new Intent(activity, aClass));
	}

	public static void startActivityAndFinish(Activity activity, Class<? extends Activity> aClass, String[] keys, Object... values) {
		startActivityAndFinish(activity, intent(activity, aClass, keys, values));
	}

	public static void startActivityForResult(Activity activity, Class<? extends Activity> aClass, int requestCode) {
		activity.startActivityForResult(new Intent(activity, aClass), requestCode);
	}

	public static void startActivityForResult(Activity activity, Class<? extends Activity> aClass, int requestCode, String[] keys, Object... values) {
		activity.startActivityForResult(intent(activity, aClass, keys, values), requestCode);
	}

	public static void immersiveStatusBar(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	/**
	 * Height of the status bar in pixels, 0 when the system gives none.
	 */
	public static int getBarHeight(Activity activity) {
		// Looks the dimension up by name in the system package. getIdentifier returns 0 for an
		// unknown name, so the check below needs no exception handling.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void hideVirtualKey(Activity activity) {
		// Hides the navigation bar. The sticky immersive flag lets a swipe show the bar briefly
		// and then hides it again, rather than clearing the flags.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static void fullScreen(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Puts values[i] under keys[i]; keys without a value are skipped.
	 */
	private static Intent intent(Activity activity, Class<? extends Activity> aClass, String[] keys, Object[] values) {
		Intent intent = new Intent(activity, aClass);
		// Stops at the shorter array, so surplus keys or values are ignored. For example, keys {a,
		// b, c} with values {x, y} fill only a and b.
		for (int i = 0; i < keys.length && i < values.length; i++) {
			// Parcelable is tested first, so a value that is both goes in as Parcelable. Nothing
			// is put for a null value or one of neither type.
			if (values[i] instanceof Parcelable) {
				intent.putExtra(keys[i], (Parcelable) values[i]);
			} else if (values[i] instanceof Serializable) {
				intent.putExtra(keys[i], (Serializable) values[i]);
			}
		}
		return intent;
	}
}
