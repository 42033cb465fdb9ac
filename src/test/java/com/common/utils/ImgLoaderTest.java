/*
 * Verifies that ImgLoader does not let a slow network load overwrite an image view that has since
 * been given a cached image. A local HTTP server holds every response on a latch. The loader's
 * disk cache is seeded with a 3-pixel PNG under one URL, while a 2-pixel PNG is served late under
 * another. The final image width shows which of the two ended up in the view.
 */
package com.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImgLoaderTest {
    /**
     * Encodes a blank size-by-size RGB PNG, so images can be told apart by width alone.
     */
    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void aLateDownloadDoesNotReplaceACachedImageShownAfterIt() throws Exception {
        final byte[] late = png(2);
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Each response waits up to five seconds for the test to release it, so the first
                // load is still in flight when the second one is requested.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(200, late.length);
            exchange.getResponseBody().write(late);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ImgLoader loader = new ImgLoader();
        loader.setCacheDir(RuntimeEnvironment.getApplication().getCacheDir() + "/");
        loader.diskCache.put(base + "cached.png", png(3));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Drains work already queued on the main looper, so the isIdle check in the wait loop
        // below only sees what the loader posts.
        shadowOf(Looper.getMainLooper()).idle();

        loader.loadImg(base + "late.png", view);
        loader.loadImg(base + "cached.png", view);
        // The response is released only after both loads were requested, so the late download
        // completes after the cached image was chosen.
        release.countDown();
        long end = System.currentTimeMillis() + 5000;
        // The download is cached, then its bitmap is posted to the main looper.
        while ((!loader.exists(base + "late.png") || shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        server.stop(0);
        assertTrue(loader.exists(base + "late.png"));
        // Runs the posted delivery of the late bitmap; had it replaced the view's image, the width
        // below would be 2.
        shadowOf(Looper.getMainLooper()).idle();

        // Width 3 is the cached image requested second, so the view still shows it.
        assertEquals(3, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
