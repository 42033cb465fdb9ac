package com.cyvanix.framework.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets fonts from the app's assets, loading each font file once.
 */
public class FontManager {
	private static final Map<String, Typeface> FONTS = new HashMap<>();

	/**
	 * Gives the view the font at assetPath; a font that can't be loaded leaves the view as it is.
	 */
	public static void changeFont(TextView view, String assetPath) {
		Typeface typeface;
		// Lookup and load share one lock, so two threads never load the same font at once.
		synchronized (FONTS) {
			typeface = FONTS.get(assetPath);
			if (typeface == null) {
				try {
					typeface = Typeface.createFromAsset(view.getContext().getAssets(), assetPath);
					FONTS.put(assetPath, typeface);
				} catch (RuntimeException e) {
					LogUtil.exception(e);
					return;
				}
			}
		}
		view.setTypeface(typeface);
	}
}
