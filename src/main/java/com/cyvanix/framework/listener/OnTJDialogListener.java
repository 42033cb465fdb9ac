/*
 * Dialog callbacks whose defaults each forward to the same-named static method in
 * TJDialogListenerDefaults, passing this listener first. Overriding a method replaces that
 * forwarding for that method only.
 */
package com.cyvanix.framework.listener;

import android.content.DialogInterface;
import android.view.View;

import tj.listener.defaults.TJDialogListenerDefaults;

/**
 * Callbacks of a TJDialog; every method has a default, so a listener overrides only what it needs.
 */
public interface OnTJDialogListener {
	default void onBtContinueClick(View v) {
		TJDialogListenerDefaults.onBtContinueClick(this, v);
	}

	default void onBtCancelClick(View v) {
		TJDialogListenerDefaults.onBtCancelClick(this, v);
	}

	default void onBtCloseClick(View v) {
		TJDialogListenerDefaults.onBtCloseClick(this, v);
	}

	/**
	 * Only this callback returns a value; unless overridden, the int comes from
	 * TJDialogListenerDefaults.onTJClick.
	 */
	default int onTJClick(View v) {
		return TJDialogListenerDefaults.onTJClick(this, v);
	}

	default void onDismiss(DialogInterface dialog, int position) {
		TJDialogListenerDefaults.onDismiss(this, dialog, position);
	}

	default void onShow(DialogInterface dialog, int position) {
		TJDialogListenerDefaults.onShow(this, dialog, position);
	}
}
