/*
 * Returns a null bitmap for any url, path, width and height.
 */
package tj.util.defaults;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.cyvanix.framework.utils.ImageDownloader;

public final class ImageResolverDefaults{
    @Nullable
    public static Bitmap onResolver(ImageDownloader.ImageResolver source, String url, String path, int width, int height) {
        return null;
    }

}
