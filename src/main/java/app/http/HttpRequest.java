package app.http;

import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {

	public String url;
	public int connectTimeoutMs = 30 * 1000;
	public int readTimeoutMs = 30 * 1000;
	/**
	 * Total attempts in postAsync, not retries after the first.
	 */
	public int maxRetries = 3;
	public Map<String, String> headers;

	/**
	 * Only the part after the last '/' is encoded: ".../a b.png" becomes ".../a%20b.png".
	 * URLEncoder turns spaces into '+' and a literal '+' into "%2B", so only spaces are rewritten.
	 * Spaces earlier in the path remain.
	 */
	public HttpRequest(String url) {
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
}
