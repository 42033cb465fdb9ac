package com.cyvanix.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvanix.framework.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tj.util.defaults.ImageLoaderListenerDefaults;
import tj.util.defaults.ImageResolverDefaults;

/**
 * Downloads images into the app's cache directory and shows them in image views. The resolver set
 * when a url is loaded turns the downloaded file into the bitmap shown for that url, so setting
 * another resolver later doesn't change loads already started.
 */
public class ImageDownloader {
	private static ImageDownloader instance;

	/**
	 * At most three downloads run at once. Further loads wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Written from pool threads, so every access locks the map. Entries stay until remove.
	 */
	private final Map<String, Bitmap> bitmaps = new HashMap<>();
	/** The url each view waits for; a view reused for another url ignores the older result. */
	private final Map<ImageView, String> targets = new WeakHashMap<>();
	private ImageResolver imageResolver;

	public static synchronized ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	public void setImageResolver(ImageResolver resolver) {
		imageResolver = resolver;
	}

	/**
	 * Drops the bitmap and the downloaded file of url, so the next load fetches it again.
	 */
	public void remove(String url) {
		synchronized (bitmaps) {
			bitmaps.remove(url);
		}
		// Deleted even when no bitmap was cached. A missing file is not an error.
		fileOf(url).delete();
	}

	public void load(final String url, final ImageView view) {
		// Must run on the main thread, which is the only thread that touches targets. Recording
		// the url first makes an older load still running for this view skip it.
		targets.put(view, url);
		Bitmap cached;
		synchronized (bitmaps) {
			cached = bitmaps.get(url);
		}
		// A recycled bitmap counts as missing and is loaded again.
		if (ImageUtil.isOk(cached)) {
			view.setImageBitmap(cached);
			return;
		}
		// Resolver and size are read now, so the task uses the values from when load was called.
		final ImageResolver resolver = imageResolver;
		final int width = view.getWidth();
		final int height = view.getHeight();
		executor.execute(() -> {
			try {
				final Bitmap bitmap = resolve(url, resolver, width, height);
				// A failed decode leaves the view as it is and caches nothing.
				if (!ImageUtil.isOk(bitmap)) {
					return;
				}
				synchronized (bitmaps) {
					bitmaps.put(url, bitmap);
				}
				mainHandler.post(() -> {
					// Skips the view if it has since been given another url.
					if (url.equals(targets.get(view))) {
						view.setImageBitmap(bitmap);
					}
				});
			} catch (IOException e) {
				LogUtil.exception(e);
			}
		});
	}

	/**
	 * Downloads url unless its file is there, and makes the bitmap of the given size from it: through
	 * the resolver when there is one, otherwise by decoding the file. A size of 0 (a view not laid out
	 * yet) takes the image's own size.
	 */
	private Bitmap resolve(String url, ImageResolver resolver, int width, int height) throws IOException {
		File file = fileOf(url);
		if (!file.exists()) {
			download(url, file);
		}
		// Reads bounds only, without decoding pixels. For example, a 0x0 view with an 800x600 file
		// gets 800x600.
		if (width <= 0 || height <= 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			width = options.outWidth;
			height = options.outHeight;
		}
		if (resolver != null) {
			return resolver.onResolver(url, file.getPath(), width, height);
		}
		return ImageUtil.getBitmap(file.getPath(), width, height);
	}

	private static void download(String url, File file) throws IOException {
		// Writes to a .part file and renames it at the end. A broken download therefore never sits
		// under the final name, which would count as downloaded.
		File part = new File(file.getPath() + ".part");
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
		// renameTo signals failure by returning false rather than throwing.
		if (!part.renameTo(file)) {
			throw new IOException("can't save " + url);
		}
	}

	private static File fileOf(String url) {
		File dir = new File(BaseApplication.context.getCacheDir(), "images");
		// Created on every call, so the directory exists even after the cache was cleared.
		dir.mkdirs();
		// A name-based UUID maps the same url to the same file every time, and gives a valid file
		// name for any url.
		return new File(dir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
	}

	public interface ImageResolver {
		/**
		 * Makes the bitmap shown for url from its downloaded file at path, width x height pixels.
		 */
		default Bitmap onResolver(String url, String path, int width, int height) {
			return ImageResolverDefaults.onResolver(this, url, path, width, height);
		}
	}

	public interface OnImageLoaderListener {
		default void onSetImageSuccess(String path) {
			ImageLoaderListenerDefaults.onSetImageSuccess(this, path);
		}

		default void onSetImageFail(String e) {
			ImageLoaderListenerDefaults.onSetImageFail(this, e);
		}
	}
}
