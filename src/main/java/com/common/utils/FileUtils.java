/*
 * Collects file helpers for storage checks, creating and removing directories, splitting
 * filenames, zip extraction and HTTP download. unzipFiles uses deleteRecursive to clear the target
 * and getExtensionName with getFileNameNoEx to rename entries. downFile chains
 * getInputStreamFromURL into write2SDFromInput, which calls makeDirs before writing. The only
 * static state is the cached specialPath string.
 */
package com.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
	
	// 判断当前SDCard是否存在并且可以读写
	public static boolean existSDCard(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	// 返回SDCard根目录路径
	public static File getExternalStoragePath() {
		// 判断当前SDCard是否存在并且可以读写
		if (existSDCard()) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}
	
	// 递归删除文件方法
	public static boolean deleteRecursive(File dir) {
		// Children go first because File.delete fails on a non-empty directory; the first failure
		// stops the walk and returns false, leaving the rest in place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
	
	public static void makeDirs(String path){
		if(TextUtils.isEmpty(path)){
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		} else if (dir.isFile()) {
			boolean isDelete = dir.delete();
			if (isDelete) {
				dir.mkdirs();
			}
		}
	}
	
	/**
	 * 去掉文件扩展名
	 */
	public static String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			// Cuts at the last dot, so "a.tar.gz" gives "a.tar"; a name without a dot comes back
			// unchanged.
			int dot = filename.lastIndexOf('.');
			if ((dot >-1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}
	 
	/**
	 * 获取文件扩展名
	 */
	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// A dot in last position fails this check, so "a." returns "a." whole, and a name with
			// no dot also returns the whole name rather than an empty string.
			if ((dot >-1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot+1);
			}
		}
		return filename;
	}
	
	public static String specialPath = null;
	public static String getSpecialPath(){
		if (specialPath == null) {
			String[] args = new String[] {
					Build.BOARD, 
					Build.BRAND, 
					Build.BOOTLOADER,
					Build.DEVICE, 
					Build.DISPLAY, 
					Build.HOST,
					Build.ID,
					Build.MANUFACTURER,
					Build.MODEL,  
					Build.PRODUCT, 
					Build.TAGS, 
					Build.TYPE, 
					Build.USER};
			// Built once and then cached: each non-null Build field adds its length modulo 10 as
			// one digit, e.g. a BRAND of "google" adds "6" and a 12-character field adds "2", so
			// the result depends only on these device values.
			StringBuilder sb = new StringBuilder();
			for (String s : args) {
				if(s != null){
					sb.append(s.length() % 10);
				}
			}
			specialPath = ".$sys" + sb.toString();
		}
		return specialPath;
	}
	
	public static void unzipFiles(File src, String dest) throws IOException {
		File destF = new File(dest);
		// An existing target is wiped first, so the folder ends up holding only this archive's
		// contents.
		if(destF.exists()) {
			deleteRecursive(destF);
		}
		if(!dest.endsWith("/")) {
			dest = dest + "/";
		}
		// The canonical root ends with a separator, so a sibling such as "dest2" does not pass the
		// prefix check, and entries like "../x" are dropped.
		String destRoot = destF.getCanonicalPath() + File.separator;
		ZipEntry ze = null;
		int count = 0;
		ZipInputStream zis = null;
		FileOutputStream fileoutputstream = null;
		byte[] buf = new byte[1024];
		zis = new ZipInputStream(new FileInputStream(src));
		try {
			while ((ze = zis.getNextEntry()) != null) {
				String fileName = ze.getName();
				// Entries ending in ".p" are written as ".htm", e.g. "page.p" becomes "page.htm".
				if("p".equals(getExtensionName(fileName))) {
					fileName = getFileNameNoEx(fileName) + ".htm";
				}
				File file = new File(dest + fileName);
				// skip entries that would end up outside the target folder
				if(!file.getCanonicalPath().startsWith(destRoot)) {
					continue;
				}
				if(!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (ze.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
				} else {
					if(!file.exists()) {
						try {
							file.createNewFile();
						} catch(Exception e) {
							continue;
						}
					}
					
					fileoutputstream = new FileOutputStream(file);
					// ZipInputStream.read stops at the end of the current entry, so this loop
					// copies exactly one file.
					while ((count = zis.read(buf)) > 0) {
						fileoutputstream.write(buf, 0, count);
					}
					fileoutputstream.flush();
					fileoutputstream.close();
				}
			}
		} finally {
			if (fileoutputstream != null) fileoutputstream.close();
			zis.close();
		}
	}
	
	public String downFile(String url, String savePath, String fileName) {
		String path = null;
		
		InputStream inputStream = null;

		try {
			File file = new File(savePath + fileName);
			 
			// An existing file is reported as downloaded without contacting the URL; on any
			// failure the method returns null.
			if (file.exists()) {
				System.out.println("exits");
				path = savePath + fileName;
			} else {
				inputStream = getInputStreamFromURL(url);
				File resultFile = write2SDFromInput(savePath, fileName,
						inputStream);
				if (resultFile != null) {
					path = resultFile.getPath();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return path;
	}
	
	public InputStream getInputStreamFromURL(String urlStr) {
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			// Returns null when the URL is malformed or the connection fails, since the exception
			// is only printed.
			inputStream = urlConn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return inputStream;
	}
	
	public File write2SDFromInput(String path, String fileName,
			InputStream inputStream) {
		File file = null;
		OutputStream output = null;
		try {
			makeDirs(path);
			file = new File(path + fileName);
			// createNewFile returns false for a file that already exists; then nothing is written
			// and that file is still returned.
			if (file.createNewFile()) {
				output = new FileOutputStream(file);
				byte buffer[] = new byte[1024 * 50];
				int length;
				while ((length = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, length);
				}
				output.flush();
			}
		} catch (Exception e) {
			DLog.e(e);
			// A failed or cut-off transfer leaves no file behind, so it is never taken for a download.
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return file;
	}
	
	/**
	 * Get the DiskCache Path
	 * @param context
	 * @return String cachePath
	 */
	public static String getDiskCachePath(Context context) {
		String cachePath = null;
		// The external cache is used when storage is mounted or built in, otherwise the app's
		// internal cache directory.
		if (Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState()) ||
				!Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath;
	}
}
