package tj.util.defaults;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.cyvanix.framework.utils.ImageDownloader;

public final class ImageResolverDefaults{
    /**
     * Returns null by default; callers must cope with no bitmap.
     */
    @Nullable
    public static Bitmap $default$onResolver(ImageDownloader.ImageResolver source,String s, int i, int i0, int i1) {
        return null;
    }

}
