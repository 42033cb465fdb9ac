/*
 * Sends an event from native code into the page by loading a javascript: URL that calls
 * window.WindVane.fireEvent with an event name and optional data. Callers use the static fireEvent
 * directly.
 */
package app.webview.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * @ClassName: JsEventDispatcher
 * @Description: Bridge事件分发器
 */
final public class JsEventDispatcher {


    public static JsEventDispatcher instance = new JsEventDispatcher();

    /**
     * 分发js bridge 事件
     * @Param: [webView, event, data]
     @return: void
     */
    public static void fireEvent(WebView webView, String event, String data) {
        String script;
        if (TextUtils.isEmpty(data)) {
            // Null or empty data sends '' as the payload; otherwise the data goes through
            // BridgeProtocol.escape before it is placed in single quotes.
            script = String.format("javascript:window.WindVane.fireEvent('%s', '');", event);
        } else {
            script = String.format("javascript:window.WindVane.fireEvent('%s','%s');", event, BridgeProtocol.escape(data));
        }
        try {
            if (webView != null) {
                // A null webView makes this a no-op, and any Throwable from loadUrl is printed and
                // swallowed.
                webView.loadUrl(script);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
