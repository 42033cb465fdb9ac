/*
 * Base type for bridge plugins; init keeps the Context, and the message parser dispatches calls
 * only to objects of this type.
 */
package app.webview.bridge;

import android.content.Context;

import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;

public abstract class BaseContainer {

    public Context context;

    public void init(Context context, WindVaneWebView webView) {
        this.context = context;
    }

}
