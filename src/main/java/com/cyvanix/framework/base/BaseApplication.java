package com.cyvanix.framework.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the framework's helpers; the app calls init from its onCreate.
 */
public class BaseApplication {
	public static Context context;

	public static void init(Application application) {
		// Holding the Application keeps no activity alive; the context is null until init runs.
		context = application;
	}

	public static Context getContext() {
		return context;
	}
}
