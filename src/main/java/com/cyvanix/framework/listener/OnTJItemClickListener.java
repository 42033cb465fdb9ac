/*
 * Three item-click overloads, each carrying more of the click; every default forwards to
 * TJItemClickListenerDefaults with this listener first.
 */
package com.cyvanix.framework.listener;

import android.view.View;

import tj.listener.defaults.TJItemClickListenerDefaults;

public interface OnTJItemClickListener {
	default void onItemClick(Object o) {
		TJItemClickListenerDefaults.onItemClick(this, o);
	}

	default void onItemClick(int position, Object o) {
		TJItemClickListenerDefaults.onItemClick(this, position, o);
	}

	default void onItemClick(int position, Object o, View v) {
		TJItemClickListenerDefaults.onItemClick(this, position, o, v);
	}
}
