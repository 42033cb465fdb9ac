/*
 * Gives fragments shared helper calls for the host activity, plus a message handler. Each helper
 * forwards to a static ActivityTools method and passes the activity captured in onCreate, so these
 * calls rely on onCreate having already run. The sendMessage overloads go to a BaseHandler built
 * with a HandlerCallback. That callback turns each message it handles into an onHandleMessage call
 * carrying the message's what and obj. onClick and onHandleMessage do nothing here, so subclasses
 * override them.
 */
package com.cyvanix.framework.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.cyvanix.framework.imp.ActivityToolsImp;
import com.cyvanix.framework.imp.HandlerToolsImp;
import com.cyvanix.framework.utils.ActivityTools;
import com.cyvanix.framework.utils.BaseHandler;

public class BaseFragment extends Fragment implements View.OnClickListener, ActivityToolsImp,
		HandlerToolsImp {

	/**
	 * Assigned in onCreate from getActivity() and null before that; every ActivityTools call below
	 * receives it.
	 */
	public Activity activity;
	public Context context;
	/**
	 * Built when the fragment is constructed, before onCreate, so it does not depend on the host
	 * activity being known.
	 */
	public BaseHandler handler=new BaseHandler(new HandlerCallback());
	/**
	 * Does nothing here; subclasses override it to react to messages that HandlerCallback passes
	 * on, with what and obj already unpacked.
	 */
	@Override
	public void onHandleMessage(Message msg, int what, Object object){

	}

	@Override
	public void onClick(View v) {

	}


	@Override
	public String getStringById(int id) {
		return ActivityTools.getStringById(activity,id);
	}

	@Override
	public int getColorById(int id) {
		return ActivityTools.getColorById(activity,id);
	}

	@Override
	public void finish(int resultCode) {
		ActivityTools.finish(activity,resultCode);
	}

	@Override
	public void startActivity(Class<? extends Activity> aClass) {
		ActivityTools.startActivity(activity,aClass);
	}

	@Override
	public void startActivity(Class<? extends Activity> aClass, String[] keys, Object... values) {
		ActivityTools.startActivity(activity,aClass,keys,values);
	}

	@Override
	public void startActivityAndFinish(Intent intent) {
		ActivityTools.startActivityAndFinish(activity,intent);
	}

	@Override
	public void startActivityAndFinish(Class<? extends Activity> aClass) {
		ActivityTools.startActivityAndFinish(activity,aClass);
	}

	@Override
	public void startActivityAndFinish(Class<? extends Activity> aClass, String[] keys, Object... values) {
		ActivityTools.startActivityAndFinish(activity,aClass,keys,values);
	}

	@Override
	public void startActivityForResult(Class<? extends Activity> aClass, int requestCode) {
		ActivityTools.startActivityForResult(activity,aClass,requestCode);
	}

	@Override
	public void startActivityForResult(Class<? extends Activity> aClass, int requestCode, String[] keys, Object... values) {
		ActivityTools.startActivityForResult(activity,aClass,requestCode,keys,values);
	}

	@Override
	public void immersiveStatusBar() {
		ActivityTools.immersiveStatusBar(activity);
	}

	@Override
	public int getBarHeight() {
		return ActivityTools.getBarHeight(activity);
	}

	@Override
	public void hideVirtualKey() {
		ActivityTools.hideVirtualKey(activity);
	}

	@Override
	public void fullScreen() {
		ActivityTools.fullScreen(activity);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Both fields take the same host activity, set before super.onCreate so a subclass
		// override that calls super first already sees them.
		context=getActivity();
		activity=getActivity();
		super.onCreate(savedInstanceState);
	}
	public class HandlerCallback implements Handler.Callback {
		/**
		 * Private constructor, so only BaseFragment can create the callback it gives to its
		 * handler.
		 */
		private HandlerCallback() {
		}

		@Override
		public boolean handleMessage(Message msg) {
			onHandleMessage(msg,msg.what,msg.obj);
			// Returning false tells Handler the message was not consumed, so its own handleMessage
			// also runs, per the Handler.Callback contract.
			return false;
		}
	}


	@Override
	public void sendMessage(int what) {
		handler.sendMessage(what);
	}

	@Override
	public void sendMessage(int what, Object object) {
		handler.sendMessage(what,object);
	}

	@Override
	public void sendMessage(int what, Object object, int delay) {
		handler.sendMessage(what,object,delay);
	}

}
