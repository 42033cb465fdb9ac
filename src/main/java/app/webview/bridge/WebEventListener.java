package app.webview.bridge;

import android.webkit.WebView;

/**
 * Page callbacks forwarded by BridgeChromeClient and BridgeWebViewClient; neither of them calls
 * onPageStarted.
 */
public interface WebEventListener {

    /**
     * Invoked when progressing is changed.
     */
    void onProgressChanged();

    /**
     * Invoked when load starting.
     */
    void onPageStarted();

    /**
     * Receives the arguments of WebViewClient.onReceivedError unchanged.
     */
    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    /**
     * Invoked when load finished.
     */
    void onPageFinished(WebView webView, String url);

    /**
     * Invoked when load ssl error.
     */
    void onSslError();

    /**
     * Invoked when url loading.
     */
    boolean onUrlLoading();
}
