package com.common.utils;

public class MiscUtils {
	/**
	 * Whether a class of that name can be loaded.
	 */
	public static boolean checkClass(String className) {
		try {
			// This also initializes the class; catching Throwable covers linkage errors as well as
			// ClassNotFoundException.
			Class.forName(className);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
