package app.sdk.core.base.common.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The SDK's in-memory bitmap cache, emptied when decoding runs out of memory.
 */
public final class ImageCache {

    public static final ImageCache instance = new ImageCache();

    /**
     * The size counts entries, not bytes, since sizeOf is not overridden: at most 20 bitmaps are
     * kept.
     */
    public final LruCache<String, Bitmap> bitmaps = new LruCache<>(20);

    public void clear() {
        bitmaps.evictAll();
    }
}
