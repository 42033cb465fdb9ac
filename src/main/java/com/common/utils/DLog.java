/*
 * Wraps android.util.Log so that every message passes through one switchable gate: each d, e and
 * fc call returns at once while debug is false, and all output goes under the shared static tag.
 * The d overloads only format their arguments into one string and hand it to d(String), which
 * writes at info level. The e overloads write at error level, adding the throwable's stack trace
 * where one is given. Exceptions thrown by the logging call itself are swallowed.
 */
package com.common.utils;

import android.text.TextUtils;
import android.util.Log;

public class DLog
{
	public static boolean debug = false;
	public static String tag = "SDK_9999";

	public static void setTag(String tag)
	{
		DLog.tag = tag;
	}

	public static boolean isDebug()
	{
		return debug;
	}

	public static void setDebug(boolean appDebug)
	{
		// Logged even while debug is off, so the switch itself is always recorded.
		android.util.Log.d(tag, "set appDebug = " + appDebug);
		debug = appDebug;
	}

	public static void d(String clsName, String methodName, String adPlatform, String adType, String page, String msg)
	{
		if (debug == false) {
			return;
		}
		
		// Each non-empty part adds a bracketed segment and empty ones are skipped, e.g. ("A",
		// "run", null, null, null, "ok") gives " [class:A] [methodName:run] ok".
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(clsName)) {
			sb.append(" [class:").append(clsName).append("]");
		}
		if (!TextUtils.isEmpty(methodName)) {
			sb.append(" [methodName:").append(methodName).append("]");
		}
		if (!TextUtils.isEmpty(adPlatform)) {
			sb.append(" [adPlatform:").append(adPlatform).append("]");
		}
		if (!TextUtils.isEmpty(adType)) {
			sb.append(" [adType:").append(adType).append("]");
		}
		if (!TextUtils.isEmpty(page)) {
			sb.append(" [page:").append(page).append("]");
		}
		if (!TextUtils.isEmpty(msg)) {
			sb.append(" ");
			sb.append(msg);
		}

		if (!TextUtils.isEmpty(sb)) {
			d(sb.toString());
		}
	}
	
	public static void d(String msg)
	{
		if (debug == false || TextUtils.isEmpty(msg)) {
			return;
		}
		try
		{
			Log.i(tag, msg);
		}
		catch (Exception ignored)
		{
		}
	}

	public static void d(String clsName, String methodName, String clientId, String msg)
	{
		if (debug == false) {
			return;
		}
		String str;
		// With a null clientId, ("A", "run", null, "ok") gives "A__run==>ok"; with a clientId of
		// "7" it gives "A__run__7==>ok".
		if (clientId == null)
			str = clsName + "__" + methodName + "==>" + msg;
		else {
			str = clsName + "__" + methodName + "__" + clientId + "==>" + msg;
		}
		d(str);
	}
	
	public static void e(String msg)
	{
		if (debug) {
			try
			{
				Log.e(tag, msg);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	/**
	 * Logs msg followed by value, e.g. e("app domain==>", domain).
	 */
	public static void e(String msg, String value)
	{
		e(msg + value);
	}

	public static void e(Throwable e)
	{
		if (debug) {
			try
			{
				Log.e(tag, "error:", e);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	public static void e(String msg, Throwable tr)
	{
		if (debug) {
			try
			{
				if (!TextUtils.isEmpty(msg))
				{
					// The current thread's name is put in front of the message, e.g.
					// "{Thread:main} msg".
					android.util.Log.e(tag, "{Thread:" + Thread.currentThread().getName() + "} " + msg, tr);
				}
				else {
					android.util.Log.e(tag, "error:", tr);
				}
			}
			catch (Exception ignored) {
			}
		}
	}

	public static void fc(String methodName)
	{
		if (debug)
			d("Method [" + methodName + "] called!");
	}
	
	public static void setSdkCode(int sdkCode) {
	}
}
