/*
 * No-op WebEventListener to subclass when only some callbacks matter. Only onPageFinished and
 * onReceivedError can be overridden; the others are final.
 */
package app.webview.listener;

import android.webkit.WebView;

import app.webview.bridge.WebEventListener;

/**
 * EmptyWebEventListener是一个空实现,用于如果某个客户端不关心接口的某一个方法，可以用这个类作为替代父类.
 <p/>
 */
public class EmptyWebEventListener implements WebEventListener {

    @Override
    public final void onProgressChanged() {
    }

    @Override
    public final void onPageStarted() {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public final void onSslError() {
    }

    @Override
    public final boolean onUrlLoading() {
        // Returns true, but BridgeWebViewClient ignores this value when deciding whether to load a
        // URL.
        return true;
    }
}
