package com.cyvanix.framework.utils;

import android.content.Intent;
import android.net.Uri;

import com.cyvanix.framework.base.BaseApplication;

import java.io.InputStream;

import tj.util.defaults.ResourcesGetListenerDefaults;

/**
 * Reads a resource that another app handed back as a content or file Uri.
 */
public class ResourcesGetTools {
	/**
	 * The stream behind uri, null when it can't be opened.
	 */
	public static InputStream getInputStream(Uri uri) {
		try {
			// The caller must close the stream. Any failure, such as a missing file, a denied
			// permission or a bad Uri, gives null.
			return BaseApplication.context.getContentResolver().openInputStream(uri);
		} catch (Exception e) {
			LogUtil.exception(e);
			return null;
		}
	}

	/**
	 * The file path of a file Uri, otherwise the Uri's text.
	 */
	public static String getPath(Uri uri) {
		// A content Uri has no file path, so its full text is returned.
		return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
	}

	public interface OnResourcesGetListener {
		default void onSuccess(int requestCode, Uri uri, Intent intent) {
			ResourcesGetListenerDefaults.onSuccess(this, requestCode, uri, intent);
		}

		/**
		 * The only method without a default, so every listener must handle the stream form.
		 */
		void onSuccess(int requestCode, InputStream inputStream, Intent intent);

		default void onSuccess(int requestCode, String path, Intent intent) {
			ResourcesGetListenerDefaults.onSuccess(this, requestCode, path, intent);
		}
	}
}
