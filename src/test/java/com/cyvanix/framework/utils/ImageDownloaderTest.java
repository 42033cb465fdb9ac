/*
 * Checks that ImageDownloader, a singleton with one settable ImageResolver, binds each load to the
 * resolver that was set when load was called. This holds even when the resolver changes while an
 * earlier load may still be pending. Each of two resolvers returns its own bitmap and records the
 * URLs it was asked for. Images come from file URLs, so no network is used.
 */
package com.cyvanix.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvanix.framework.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
    /** Records the urls it resolves and answers with its own bitmap. */
    private static class Resolver implements ImageDownloader.ImageResolver {
        final List<String> urls = new ArrayList<>();
        final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        @Override
        public synchronized Bitmap onResolver(String url, String path, int width, int height) {
            urls.add(url);
            return bitmap;
        }
    }

    /**
     * Writes a small file whose content is its own name, so each URL points at a distinct file
     * that exists.
     */
    private String fileUrl(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file.toURI().toString();
    }

    private ImageView view() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Layout gives the view an 8x8 size before loading, as a view on screen would have.
        view.layout(0, 0, 8, 8);
        return view;
    }

    private Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            // Idling the main looper on each pass delivers bitmaps posted from background threads.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void eachUrlIsResolvedByTheResolverSetWhenItWasLoaded() throws Exception {
        BaseApplication.init(RuntimeEnvironment.getApplication());
        ImageDownloader downloader = ImageDownloader.getInstance();
        Resolver gift = new Resolver();
        Resolver list = new Resolver();
        String giftUrl = fileUrl("gift.png");
        String listUrl = fileUrl("list.png");
        ImageView giftView = view();
        ImageView listView = view();

        downloader.setImageResolver(gift);
        // Removing the URL first makes the load reach the resolver instead of a result cached by
        // an earlier run.
        downloader.remove(giftUrl);
        downloader.load(giftUrl, giftView);
        // The resolver is swapped right after the first load is queued, while that load may still
        // be pending, which is the case under test.
        downloader.setImageResolver(list);
        downloader.remove(listUrl);
        downloader.load(listUrl, listView);

        assertSame(gift.bitmap, awaitBitmap(giftView));
        assertSame(list.bitmap, awaitBitmap(listView));
        // Each resolver was asked only for its own URL, once, so neither load went through the
        // other's resolver.
        assertEquals(List.of(giftUrl), gift.urls);
        assertEquals(List.of(listUrl), list.urls);
    }
}
