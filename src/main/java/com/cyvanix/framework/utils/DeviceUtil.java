package com.cyvanix.framework.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import com.cyvanix.framework.base.BaseApplication;

/**
 * Facts about the app and the device, read through BaseApplication's context.
 */
public class DeviceUtil {
	/**
	 * The app's version name, "" when the package manager doesn't know it.
	 */
	public static String getAppVersion() {
		try {
			// Flags 0 because only versionName is read. versionName is null when the manifest sets
			// none.
			String name = BaseApplication.context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName() {
		return BaseApplication.context.getPackageName();
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getSDKVersion() {
		// The release string, not the API level number.
		return Build.VERSION.RELEASE;
	}

	public static int getScreenWidth() {
		// In pixels, from the current display metrics, so it follows orientation.
		return BaseApplication.context.getResources().getDisplayMetrics().widthPixels;
	}
}
