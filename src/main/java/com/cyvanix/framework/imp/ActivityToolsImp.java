/*
 * Declares per-screen forms of the ActivityTools static helpers, each without the leading Activity
 * argument, so a screen calls them on itself.
 */
package com.cyvanix.framework.imp;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity helpers offered by a screen; the bodies are in ActivityTools.
 */
public interface ActivityToolsImp {
	String getStringById(int id);

	int getColorById(int id);

	void finish(int resultCode);

	void startActivity(Class<? extends Activity> aClass);

	/**
	 * keys and values pair by index. A value that is neither Parcelable nor Serializable, or has
	 * no key, adds no extra.
	 */
	void startActivity(Class<? extends Activity> aClass, String[] keys, Object... values);

	void startActivityAndFinish(Intent intent);

	void startActivityAndFinish(Class<? extends Activity> aClass);

	/**
	 * Starts the other screen first, then closes this one.
	 */
	void startActivityAndFinish(Class<? extends Activity> aClass, String[] keys, Object... values);

	void startActivityForResult(Class<? extends Activity> aClass, int requestCode);

	void startActivityForResult(Class<? extends Activity> aClass, int requestCode, String[] keys, Object... values);

	void immersiveStatusBar();

	int getBarHeight();

	void hideVirtualKey();

	void fullScreen();
}
