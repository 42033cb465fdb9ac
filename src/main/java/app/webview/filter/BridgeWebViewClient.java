/*
 * Passes WebView page events to an optional WebEventListener and lets an optional UrlInterceptor
 * claim a URL before normal loading. Both are set through the setters after construction. Either
 * may be null, and each callback checks before using it.
 */
package app.webview.filter;

import app.webview.bridge.WebEventListener;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
* Forwards page events to a WebEventListener; a UrlInterceptor may take over URL loading.
*/
public class BridgeWebViewClient extends WebViewClient {

    public UrlInterceptor interceptor;
    public WebEventListener listener;


    public BridgeWebViewClient() {
    }

    final public void setInterceptor(UrlInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (null != this.listener) {
            this.listener.onPageFinished(webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (null != this.listener) {
            this.listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super runs first, so the WebViewClient default of cancelling the SSL error happens
        // before the listener hears of it.
        super.onReceivedSslError(view, handler, error);
        if (null != this.listener) {
            this.listener.onSslError();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // If the interceptor returns true, loading stops here and the listener is not told.
        if (null != this.interceptor) {
            if (this.interceptor.shouldOverrideUrl(url)) {
                return true;
            }
        }
        if (null != this.listener) {
            // The listener's return value is ignored; whether to override is decided by the
            // superclass.
            this.listener.onUrlLoading();
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    final public void setListener(final WebEventListener listener) {
        this.listener = listener;
    }
}
