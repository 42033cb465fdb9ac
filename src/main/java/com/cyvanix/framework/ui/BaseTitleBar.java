package com.cyvanix.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Title bar container that a TJActivity hands to onInitTitleBar to fill.
 */
public class BaseTitleBar extends LinearLayout {
	/**
	 * For building in code. The attrs constructor serves inflation from layout XML.
	 */
	public BaseTitleBar(Context context) {
		super(context);
	}

	public BaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
