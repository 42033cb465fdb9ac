/*
 * Turns a bridge message string into a method call on a plugin object known to the WebView.
 * parseMessage matches the text against the pattern set by the chrome client and looks up the
 * plugin by the class-name group. It then builds a MethodInvoker for the method-name group and
 * posts the call to a main-looper Handler, where handleMessage invokes it. pattern and webView
 * must be set before parseMessage runs.
 */
package app.webview.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.reflect.MethodInvoker;

import com.mintegral.msdk.mtgjscommon.error.JsBridgeException;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: JS Bridge 消息解析
 */
public final class BridgeMessageParser implements Handler.Callback, JsBridge {

    public Pattern pattern = null;
    public Context context = null;
    public Handler handler = null;
    public WindVaneWebView webView = null;

    public BridgeMessageParser(Context context) {
        this.context = context;
        // Bound to the main looper, so plugin methods run on the UI thread whatever thread
        // parseMessage is called from.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    final public void parseMessage(String messageJSON) {
        if (!TextUtils.isEmpty(messageJSON)) {
            // group 1: class name, group 3: method name, group 5: params
            BridgeMessage bridgeMessage = null;
            // matches() needs the whole string to fit the pattern, so text around the call makes
            // it fail.
            Matcher matcher = this.pattern.matcher(messageJSON);
            if (matcher.matches()) {
                int groupCount = matcher.groupCount();
                // With fewer than three groups there is no method name, so no message is built and
                // nothing is dispatched.
                if (groupCount >= 3) {
                    bridgeMessage = new BridgeMessage();
                    // params stays null when the pattern has under five groups, and handleMessage
                    // then passes "{}".
                    if (groupCount >= 5) {
                        bridgeMessage.params = matcher.group(5);
                    }
                    bridgeMessage.className = matcher.group(1);
                    bridgeMessage.methodName = matcher.group(3);
                }
            }
            if (bridgeMessage != null) {
                bridgeMessage.webView = this.webView;
                Object pluginData = null;
                if (null != bridgeMessage.webView) {
                    // A null webView or a null result from a() leaves pluginData null, and the
                    // message is dropped.
                    pluginData = bridgeMessage.webView.a(bridgeMessage.className);
                }
                if (pluginData != null) {
                    try {
                        ClassLoader classLoader = context.getClassLoader();
                        String clazzName = pluginData.getClass().getName();
                        Class<?> clazz;
                        try {
                            // The plugin's class is loaded again by name through the context's
                            // class loader; a failure is wrapped in JsBridgeException, caught
                            // below, and the call is dropped.
                            clazz = classLoader.loadClass(clazzName);
                        } catch (Exception e) {
                            throw new JsBridgeException(e);
                        }
                        // The invoker targets methodName with parameter types Object and String,
                        // which match the BridgeMessage and params string that handleMessage
                        // passes.
                        final MethodInvoker invoker = new MethodInvoker(clazz, bridgeMessage.methodName, new Class[]{Object.class, String.class});
                        // Only plugins extending BaseContainer are dispatched; other objects are
                        // ignored.
                        if (pluginData instanceof BaseContainer) {
                            bridgeMessage.data = pluginData;
                            bridgeMessage.invoker = invoker;
                            Message msg = Message.obtain();
                            // 1 is the only code handleMessage acts on.
                            msg.what = 1;
                            msg.obj = bridgeMessage;
                            handler.sendMessage(msg);
                        }
                    } catch (JsBridgeException jre) {
                        jre.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    final public boolean handleMessage(Message message) {
        BridgeMessage bridgeMessage = (BridgeMessage) message.obj;
        if (bridgeMessage == null) {
            return false;
        }
        try {
            switch (message.what) {
                // execute the bridge call on the main thread
                case 1: {
                    Object pluginData = bridgeMessage.data;
                    // Null or empty params become "{}", so the plugin gets an empty JSON object
                    // rather than null or "".
                    bridgeMessage.invoker.invoke(pluginData, bridgeMessage, TextUtils.isEmpty(bridgeMessage.params) ? "{}" : bridgeMessage.params);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions from the plugin method are printed, not rethrown, and the message is reported
        // as unhandled.
        return false;
    }

}
