/*
 * Intercepts JavaScript prompt() calls from the WindVaneWebView and hands them to its bridge
 * parser when the prompt's default value is one of the known protocol prefixes. The prefix selects
 * the regex the parser matches with, and the prompt message is then parsed as a bridge call.
 * Messages that name VideoBridge or RewardJs are parsed a second time with those names replaced by
 * Interactive. Progress changes go to an optional listener.
 */
package app.webview.bridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;

import java.util.regex.Pattern;

/**
 * @ClassName: BridgeChromeClient
 * @Description: WebChromeClient
 */
public final class BridgeChromeClient extends WebChromeClient {

    /**
     * Optional; when null, progress changes are not forwarded.
     */
    public WebEventListener listener;
    public WindVaneWebView webView;

    public BridgeChromeClient(WindVaneWebView windVaneWebView) {
        webView = windVaneWebView;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JsBridge jsBridge = webView.getJsBridge();
        if (jsBridge != null && defaultValue != null) {
            // The bridge must be a BridgeMessageParser, because this cast is unchecked.
            BridgeMessageParser bridgeMessageParser = (BridgeMessageParser) jsBridge;
            boolean isKnownPrefix = false;
            // Linear scan for an exact, case-sensitive match of defaultValue against PREFIXES.
            int length = BridgeProtocol.PREFIXES.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (BridgeProtocol.PREFIXES[i].equals(defaultValue)) {
                    isKnownPrefix = true;
                    break;
                } else {
                    i++;
                }
            }
            if (isKnownPrefix) {
                // Both wv_hybrid: and mvb_hybrid: map to HYBRID_PATTERN, and any other prefix
                // yields a null pattern.
                Pattern pattern = "wv_hybrid:".equals(defaultValue) ? BridgeProtocol.HYBRID_PATTERN : "mraid:".equals(defaultValue) ? BridgeProtocol.MRAID_PATTERN : "ssp:".equals(defaultValue) ? BridgeProtocol.SSP_PATTERN : "mvb_hybrid:".equals(defaultValue) ? BridgeProtocol.HYBRID_PATTERN : null;
                bridgeMessageParser.pattern = pattern;
                bridgeMessageParser.webView = webView;
            }
            if (isKnownPrefix) {
                bridgeMessageParser.parseMessage(message);
                // Such a message is dispatched twice: once as written and once with every
                // VideoBridge and RewardJs replaced by Interactive, so the Interactive plugin
                // receives the same call.
                if (message.contains("VideoBridge") || message.contains("RewardJs")) {
                    bridgeMessageParser.parseMessage(message.replace("VideoBridge", "Interactive").replace("RewardJs", "Interactive"));
                }
                // Answering with an empty string makes the page's prompt() return without showing
                // a dialog, and returning true tells the WebView the prompt was handled.
                result.confirm("");
                return true;
            }
            // With an unknown prefix, or a null bridge or default value, the WebView handles the
            // prompt normally.
            return false;
        }
        return false;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        WebEventListener webEventListener = listener;
        if (webEventListener != null) {
            webEventListener.onProgressChanged();
        }
    }
}
