package com.cyvanix.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
	/**
	 * Decodes the image file at path, halving it while it stays at least width x height; null when
	 * there is no path or the file is not an image.
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// For a file that isn't an image, outWidth and outHeight stay -1. The loop then stops at
		// 1, and the decode below returns null.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles while the halved image still covers the target. For example, 4000x3000 for
		// 1000x700: 2 gives 2000x1500, 4 gives 1000x750, 8 fails, so 4. A zero size keeps 1.
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean isOk(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	public static void recycle(Bitmap bitmap) {
		if (isOk(bitmap)) {
			bitmap.recycle();
		}
	}
}
