/*
 * Checks that JSCallback.apply posts its script call to the main looper and holds the WebView only
 * through a weak reference, so no call reaches a view that is gone by the time the post runs.
 */
package com.common.utils.jsbridge;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSCallbackTest {
    @Test
    public void aWebViewCollectedBeforeThePostedCallRunsIsSkipped() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JSCallback callback = new JSCallback(webView, () -> "bridge", "7");

        callback.apply("done");
        // Clearing the reference before the looper runs leaves the posted call with no view, as
        // after a garbage collection.
        callback.webViewRef.clear();
        shadowOf(Looper.getMainLooper()).idle();

        // No URL was loaded, so the posted call found no view and skipped the script.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
