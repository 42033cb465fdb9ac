/*
 * Holds a URL, timeouts, an attempt count and an optional header map for the HTTP client. The map
 * is created only when a header is first added.
 */
package com.common.utils.http;

import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Request {

	public String url;
	public int connTimeout = 30 * 1000;
	public int readTimeout = 30 * 1000;
	/**
	 * Total attempts of an async call, not retries after the first.
	 */
	public int retry = 3;
	public Map<String, String> requestHeader;

	public Request(String url) {
		// encode the last path segment when the URL contains spaces
		if (url.contains(" ")) {
			try {
				String pre = url.substring(0, url.lastIndexOf("/") + 1);
				String postfix = url.substring(url.lastIndexOf("/") + 1);
				postfix = URLEncoder.encode(postfix, "UTF-8");
				url = pre + postfix;
				url = url.replaceAll("\\+", "%20");
			} catch (Exception e) {
				Log.e("url error","url="+url,e);
			}
		}
		this.url = url;
	}

	public void addRequestHeader(String key, String value) {
		if (requestHeader == null) {
			requestHeader = new HashMap<>();
		}
		requestHeader.put(key, value);
	}

	public void addRequestHeaders(Map<String, String> headers) {
		if (requestHeader == null) {
			requestHeader = new HashMap<>();
		}
		requestHeader.putAll(headers);
	}
}
