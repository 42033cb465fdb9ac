/*
 * Static helpers that read network state and screen facts from a Context. The network helpers
 * share activeNetwork, which returns null when the connectivity service is unavailable, so they
 * report no connection instead of failing.
 */
package com.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class DeviceUtils {
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * The type of the connected network in lower case ("wifi", "mobile"), "" without a connection.
	 */
	public static String getNetType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		// "WIFI" becomes "wifi" and "MOBILE" becomes "mobile".
		return info.getTypeName().toLowerCase(Locale.US);
	}

	/**
	 * A tablet is a device whose screen size class is large or extra large.
	 */
	public static boolean isPad(Context context) {
		// The size bits of screenLayout are masked out and compared: SMALL is 1, NORMAL 2, LARGE 3
		// and XLARGE 4, so only 3 and 4 count as a tablet.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
	 */
	public static int getOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dip at density
		// 1.5 gives 4.5 + 0.5 = 5, and 10 dip gives 15.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
