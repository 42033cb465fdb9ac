package com.common.utils.jsbridge;

import app.web.bridge.js.JsFunction;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Builds a javascript: URL that calls the function stored under callbackId in the object named by
 * the JsFunction target.
 */
public class JSCallback {

    public String callbackId;
    public JsFunction jsTarget;
    public WeakReference<WebView> webViewRef;
    public String script;

    public JSCallback(WebView webView, JsFunction target, String id) {
        callbackId = id;
        // A weak reference lets a closed WebView be collected; if it is gone, apply does nothing.
        webViewRef = new WeakReference<>(webView);
        jsTarget = target;
        script = String.format("javascript:%s[%s]();", target.name(), id);
    }

    public void apply(String result) {
        if (!TextUtils.isEmpty(result)) {
            // A null or empty result keeps the no-argument call made in the constructor. The
            // result is escaped because it is placed inside single quotes.
            script = String.format("javascript:%s[%s]('%s');", jsTarget.name(), callbackId, escapeJs(result));
        }
        if (webViewRef != null && webViewRef.get() != null) {
            // loadUrl must run on the main thread, so the call is posted there.
            // The task keeps this call's script, so a later apply can't replace it before it runs.
            final String url = script;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The WebView is looked up again when the task runs and is skipped if it has
                    // been collected by then.
                    WebView webView = webViewRef.get();
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                }
            });
        }
    }

    public void apply() {
        apply(null);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

}
