/*
 * Hosts an HTML page from the unzipped template folder in a WebView and bridges its script to
 * Java. onCreate must run first: it sets the activity, id and WebView that the other methods use,
 * and broadcasts displayed; onDestroy broadcasts dismissed and frees the WebView.
 */
package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.common.utils.DLog;
import com.common.utils.jsbridge.JsModule;
import com.ew.sdk.adboost.SelfConstant;

import java.io.File;
import java.lang.reflect.Method;

/**
 * An HTML page of the unzipped template folder in a WebView. Its script calls
 * ewBridge.call(module, method, msg), which runs the module's static method of that name with this
 * view and msg; the page's events go out as broadcasts "package + prefix + .displayed/.dismissed/
 * .clicked:uniqueId".
 */
public abstract class WebModelView implements BaseModelView {

    public Activity activity;
    public WebView webView;
    public String uniqueId;

    protected abstract JsModule getModule();

    protected abstract String getPageFile();

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        uniqueId = activity.getIntent().getStringExtra("unique_id");
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Of the methods here, only call is annotated, so it is the page's single entry point into
        // Java.
        webView.addJavascriptInterface(this, "ewBridge");
        activity.setContentView(webView);
        webView.loadUrl(Uri.fromFile(new File(SelfConstant.upZipTemplatePath, getPageFile())).toString());
        sendEvent("displayed");
    }

    @JavascriptInterface
    public String call(String module, String method, String msg) {
        // A new module is built for each call, and a module name other than its own gets null.
        JsModule jsModule = getModule();
        if (!jsModule.getModuleName().equals(module)) {
            return null;
        }
        try {
            for (Method m : jsModule.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == 2) {
                    // The first public method with that name and two parameters wins; with a null
                    // receiver only a static method can run, and any failure, including one thrown
                    // inside it, is logged and yields null.
                    Object result = m.invoke(null, this, msg);
                    return result == null ? null : result.toString();
                }
            }
        } catch (Exception e) {
            DLog.e("js call error " + module + "." + method, e);
        }
        return null;
    }

    public void sendEvent(String event) {
        // For example, package com.game, placement more, event clicked and id abc give the action
        // com.game.more.clicked:abc; a missing id gives :null.
        Intent intent = new Intent(activity.getPackageName() + "." + getPlacementId() + "." + event + ":" + uniqueId);
        activity.sendBroadcast(intent);
    }

    public void finish() {
        activity.finish();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        sendEvent("dismissed");
        webView.destroy();
    }
}
