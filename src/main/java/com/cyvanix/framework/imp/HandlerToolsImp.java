package com.cyvanix.framework.imp;

import android.os.Message;

/**
 * Handler helpers offered by a screen: messages sent here come back to onHandleMessage.
 */
public interface HandlerToolsImp {
	void onHandleMessage(Message msg, int what, Object object);

	void sendMessage(int what);

	void sendMessage(int what, Object object);

	/**
	 * delay is in milliseconds.
	 */
	void sendMessage(int what, Object object, int delay);
}
