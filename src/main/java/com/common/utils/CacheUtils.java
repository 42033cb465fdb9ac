package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the SDK over one SharedPreferences file. A missing key reads as "", -1 for an
 * int, 0 for a long and false for a boolean.
 */
public class CacheUtils {
	private final SharedPreferences preferences;

	private CacheUtils(Context context) {
		// Every instance opens the same file; the platform keeps one SharedPreferences object per
		// name in a process, so instances see each other's writes.
		preferences = context.getSharedPreferences("sdk_cache", Context.MODE_PRIVATE);
	}

	public static CacheUtils get(Context context) {
		return new CacheUtils(context);
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public int getInt(String key) {
		// The -1 default cannot be told apart from a stored -1.
		return preferences.getInt(key, -1);
	}

	public long getLong(String key) {
		return preferences.getLong(key, 0L);
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void putString(String key, String value) {
		// apply writes to disk in the background; the new value can be read at once in this
		// process.
		preferences.edit().putString(key, value).apply();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
