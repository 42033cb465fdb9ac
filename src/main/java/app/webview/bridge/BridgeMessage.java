/*
 * Carries one parsed bridge call from the parser to the main-thread handler, including the
 * resolved plugin object and its invoker.
 */
package app.webview.bridge;

import app.reflect.MethodInvoker;

import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;

final public class BridgeMessage {

    public String className = null;
    public String methodName = null;
    public String params = null;
    public WindVaneWebView webView = null;
    public Object data = null;
    public MethodInvoker invoker = null;
}
