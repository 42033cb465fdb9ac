package com.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashSet;

public class AppUtils {
	/**
	 * The meta-data value under key in the manifest's application element, as text; null when
	 * absent.
	 */
	public static String getMetaDataInApp(Context context, String key) {
		Bundle metaData = metaData(context);
		Object value = metaData == null ? null : metaData.get(key);
		// Any type is turned into text: an int 5 gives "5", a boolean true gives "true".
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * The boolean meta-data under key, false when absent.
	 */
	public static boolean getMetaDataInDebug(Context context, String key) {
		Bundle metaData = metaData(context);
		// A value that is not a boolean also reads as false.
		return metaData != null && metaData.getBoolean(key, false);
	}

	/**
	 * This app's version code, 0 when the package manager doesn't know it.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Package names of the apps installed on the device that this app can see.
	 */
	public static HashSet<String> getInstalledPackages(Context context) {
		HashSet<String> names = new HashSet<>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		return names;
	}

	private static Bundle metaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application element has no meta-data.
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
