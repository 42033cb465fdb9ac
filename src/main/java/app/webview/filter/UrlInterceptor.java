/*
 * Lets the WebView client claim a URL: true means the URL was handled and the WebView does not
 * load it.
 */
package app.webview.filter;

public interface UrlInterceptor {

    boolean shouldOverrideUrl(String url);
}
