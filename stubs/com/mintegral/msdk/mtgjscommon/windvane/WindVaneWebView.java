// Stand-in for the campaign ad SDK's bridge WebView (com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView):
// a WebView wired to the project's bridge (BridgeMessageParser, BridgeChromeClient, BridgeWebViewClient),
// with plugins looked up by class name in `plugins`.
package com.mintegral.msdk.mtgjscommon.windvane;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import app.webview.bridge.BridgeChromeClient;
import app.webview.bridge.BridgeMessageParser;
import app.webview.bridge.JsBridge;
import app.webview.filter.BridgeWebViewClient;

public class WindVaneWebView extends WebView {

    public final Map<String, Object> plugins = new HashMap<>();
    private final BridgeMessageParser jsBridge;

    public WindVaneWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        jsBridge = new BridgeMessageParser(context);
        setWebChromeClient(new BridgeChromeClient(this));
        setWebViewClient(new BridgeWebViewClient());
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    /** The plugin registered under the given class name, or null. */
    public Object a(String className) {
        return plugins.get(className);
    }
}
