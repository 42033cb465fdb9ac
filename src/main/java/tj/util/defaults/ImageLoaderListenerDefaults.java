/*
 * Holds empty static fallbacks for the image loader's success and failure callbacks.
 */
package tj.util.defaults;

import com.cyvanix.framework.utils.ImageDownloader;

/**
 * 空函数
 */

@SuppressWarnings("unused")
public final class ImageLoaderListenerDefaults{
    public static void onSetImageSuccess(ImageDownloader.OnImageLoaderListener source, String path) { }
    /**
     * The failure fallback receives the error as a string.
     */
    public static void onSetImageFail(ImageDownloader.OnImageLoaderListener source, String e) { }
}
