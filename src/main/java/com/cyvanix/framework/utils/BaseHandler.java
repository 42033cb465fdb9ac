/*
 * A Handler bound to the main looper, so its callback runs on the main thread whatever thread
 * sends. Each overload sends a what code, optionally with an object and a delay in ms.
 */
package com.cyvanix.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler whose messages go to the given callback.
 */
public class BaseHandler extends Handler {
	public BaseHandler(Handler.Callback callback) {
		super(Looper.getMainLooper(), callback);
	}

	public void sendMessage(int what) {
		sendEmptyMessage(what);
	}

	public void sendMessage(int what, Object object) {
		sendMessage(obtainMessage(what, object));
	}

	public void sendMessage(int what, Object object, int delay) {
		sendMessageDelayed(obtainMessage(what, object), delay);
	}
}
