package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.webview.bridge.BaseContainer;
import app.webview.bridge.BridgeMessage;
import app.webview.bridge.JsEventDispatcher;
import app.webview.filter.BridgeWebViewClient;
import app.webview.listener.EmptyWebEventListener;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * The bridge calls hello by name with an (Object, String) pair; the fields record what it
     * received and on which thread it ran.
     */
    public static final class EchoPlugin extends BaseContainer {
        String params;
        Thread thread;
        Object message;

        public void hello(Object msg, String params) {
            this.message = msg;
            this.params = params;
            this.thread = Thread.currentThread();
        }
    }

    @Test
    public void promptCallReachesThePluginMethodOnTheMainThread() {
        WindVaneWebView webView = new WindVaneWebView(RuntimeEnvironment.getApplication());
        EchoPlugin plugin = new EchoPlugin();
        webView.plugins.put("Echo", plugin);
        // The receiver does nothing; the checks read the plugin instead of the prompt result.
        JsPromptResult result = new JsPromptResult(r -> { });

        boolean handled = shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "about:blank",
                "hybrid://Echo:7/hello?{\"a\":1}", "wv_hybrid:", result);
        // The plugin call is posted to the main looper, so it runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(handled);
        assertEquals("{\"a\":1}", plugin.params);
        assertEquals(Looper.getMainLooper().getThread(), plugin.thread);
        assertEquals("Echo", ((BridgeMessage) plugin.message).className);
        assertFalse(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "about:blank",
                "hybrid://Echo/hello", "other:", result));

        plugin.params = null;
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "about:blank", "hybrid://Echo/missing", "wv_hybrid:", result);
        shadowOf(Looper.getMainLooper()).idle();
        // A method the plugin lacks is skipped without error, leaving params null.
        assertNull(plugin.params);
    }

    @Test
    public void eventsGoIntoThePageAndPageEventsReachTheListener() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JsEventDispatcher.fireEvent(webView, "closed", "it's\ndone");
        // The single quote and the newline are escaped so the event text stays inside the
        // JavaScript string literal.
        assertEquals("javascript:window.WindVane.fireEvent('closed','it\\'s\\ndone');", shadowOf(webView).getLastLoadedUrl());

        BridgeWebViewClient client = new BridgeWebViewClient();
        String[] finished = new String[1];
        client.setListener(new EmptyWebEventListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                finished[0] = url;
            }
        });
        // Urls for which the interceptor returns true, here market: links, are overridden; others
        // load normally.
        client.setInterceptor(url -> url.startsWith("market:"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/"));
        client.onPageFinished(webView, "https://example.org/");
        assertEquals("https://example.org/", finished[0]);
    }
}
