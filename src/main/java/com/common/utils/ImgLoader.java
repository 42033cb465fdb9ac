/*
 * Loads images by URL into ImageViews and keeps a file cache on disk. loadImg shows a cached
 * bitmap at once or starts a LoadThread. That thread downloads, decodes and caches the image, then
 * posts the bitmap to the main looper. The view's tag holds the URL last requested, so a late
 * result for an older URL is dropped. cacheImg only fills the cache asynchronously without
 * decoding. The static cacheDir has to be set before any cache call, since every cache file path
 * is built from it.
 */
package com.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.utils.http.Callback;
import com.common.utils.http.HttpClient;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.ew.sdk.data.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgLoader {
	
	public DiskCache diskCache = new DiskCache();
	
	/**
	 * Joined to the hash with no separator, so it needs a trailing separator to name a folder.
	 */
	public static String cacheDir;
	
	public static ImgLoader instance;
	
	public static ImgLoader getInstance() {
		if(instance == null) {
			instance = new ImgLoader();
		}
		return instance;
	}
	
	public void setCacheDir(String cacheDir) {
		ImgLoader.cacheDir = cacheDir;
	}
	
	public void loadImg(String url, ImageView imageView) {
		if(!TextUtils.isEmpty(url) && imageView != null) {
			if(diskCache != null) {
				if(diskCache.contains(url)) {
					// The tag is set here too, so an earlier download still running for this view is discarded.
					imageView.setTag(url);
					imageView.setImageBitmap(diskCache.get(url));
				} else {
					LoadThread thread = new LoadThread(imageView, url);
					thread.start();
				}
			}
		}
	}
	
	public void cacheImg(final String url) {
		if(diskCache.contains(url)){
			return;
		}
		HttpClient.get(new Request(url), new Callback() {
			
			@Override
			public void onResponse(Response response) {
				if(response == null) {
					return;
				}
				byte[] content = response.responseContent;
				if(content == null) {
					return;
				}
				diskCache.put(url, content);
			}
			
			@Override
			public void onFailure(Request request, IOException exception) {
				DLog.e("download failed"+url, exception);
			}
			
		});
	}
	
	public Bitmap getCache(String url) {
		Bitmap bitmap = null;
		if(TextUtils.isEmpty(url)) {
			return bitmap;
		}
		bitmap = diskCache.get(url);
		return bitmap;
	}
	
	public boolean exists(String url) {
		return !TextUtils.isEmpty(url) && diskCache.contains(url);
	}
	
	public class LoadThread extends Thread{
		public ImageView imageView;
		public Bitmap bitmap;
		public String url;
		
		public LoadThread(ImageView imageView, String url) {
			super();
			this.imageView = imageView;
			this.url = url;
			// Set on the calling thread before the download starts, so the tag already names this
			// URL when the handler compares it.
			this.imageView.setTag(url);
		}
		
		@Override
		public void run() {
			super.run();
			try{
				Request request = new Request(url);
				Response response = HttpClient.get(request);
				byte[] content = response.responseContent;
				bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
				diskCache.put(url, content);
				Message msg = Message.obtain();
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}catch(Exception e) {
				e.printStackTrace();
			}
			
		}
		
		/**
		 * Bound to the main looper, so setImageBitmap runs on the UI thread although run executes
		 * on the worker.
		 */
		public Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A view reused for another URL has a different tag by now, so a stale bitmap is
				// not shown.
				if(imageView != null && !TextUtils.isEmpty(url) && imageView.getTag().equals(url)) {
					imageView.setImageBitmap((Bitmap)msg.obj);
				}
			}
		};
		
	};

	public class DiskCache {
		public void put(String url, byte[] blob) {
			FileOutputStream output = null;
			String uid = url.substring(url.lastIndexOf("/") + 1, url.length());
			String cachePath = cacheDir + MD5.md5(uid);
			if(DLog.isDebug()){
				DLog.d("put image url=" + cachePath);
			}
			// Writing to a temp name and renaming afterwards means contains, which checks only the
			// final name, never sees a half-written file.
			String tempFileName = cachePath + "_temp";
			try {
				output = new FileOutputStream(tempFileName);
				output.write(blob);
				output.flush();
			} catch (Exception e) {
				DLog.e("put image error", e);
				// A partly written temp file is not renamed into the cache.
				new File(tempFileName).delete();
			}finally {
				if(output != null) {
					try {
						output.close();
					} catch (Exception e) {
					}
				}
			}

			File file = new File(tempFileName);
			if (file.exists() && file.isFile()) {
				file.renameTo(new File(cachePath));
			}
		}

	    public Bitmap get(String url) {
	        if (!contains(url)) {
	            return null;
	        }
	        String uid = url.substring(url.lastIndexOf("/") + 1, url.length());
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        // RGB_565 uses two bytes per pixel instead of four and drops alpha.
	        opts.inPreferredConfig = Bitmap.Config.RGB_565;
	        opts.inPurgeable = true;
	        opts.inInputShareable = true;
	        Bitmap bitmap = null;
	        try {
				bitmap = BitmapFactory.decodeFile(cacheDir + MD5.md5(uid), opts);
			} catch (Exception e) {
				DLog.e("get image error", e);
			}
	        return bitmap;
	    }

	    public boolean contains(String url) {
	    	String uid = url.substring(url.lastIndexOf("/") + 1, url.length());
	        File file = new File(cacheDir + MD5.md5(uid));
	        return file.exists();
	    }
	}
}
