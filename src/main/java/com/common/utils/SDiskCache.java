package com.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * Object cache on disk: each value is serialized into its own file in the app's cache directory.
 */
public class SDiskCache {
	private final File dir;

	private SDiskCache(File dir) {
		this.dir = dir;
	}

	public static SDiskCache get(Context context) {
		return new SDiskCache(new File(context.getCacheDir(), "SDiskCache"));
	}

	/**
	 * Stores value under key, replacing what was there; a value that can't be written is logged and
	 * leaves no entry.
	 */
	public void put(String key, Serializable value) {
		// The result is ignored; if the folder cannot be made, the write below fails and is
		// logged.
		dir.mkdirs();
		File file = fileOf(key);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(value);
		} catch (Exception e) {
			DLog.e("SDiskCache put " + key, e);
			file.delete();
		}
	}

	/**
	 * The value stored under key, null when there is none or it can't be read.
	 */
	public Object getAsObject(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// A class that has changed since the value was written fails to deserialize and reads
			// as null.
			return in.readObject();
		} catch (Exception e) {
			DLog.e("SDiskCache get " + key, e);
			return null;
		}
	}

	public void remove(String key) {
		fileOf(key).delete();
	}

	private File fileOf(String key) {
		// The name-based (MD5) UUID of the key gives every key a fixed-length name that is valid
		// as a file name; the key's bytes use the platform charset.
		return new File(dir, UUID.nameUUIDFromBytes(key.getBytes()).toString());
	}
}
