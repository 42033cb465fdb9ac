package app.ads.sdk.foundation.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether a downloaded file can be handed to another app.
 */
public final class PermissionUtils {

    /**
     * Reading shared storage needs no permission from Android 10 on; before, the read permission.
     */
    public static boolean canOpenFile(Context context) {
        // From Android 10 on, the permission is not checked at all.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the app declares the file provider "<package>.mtgFileProvider".
     */
    public static boolean hasFileProvider(Context context) {
        // resolveContentProvider returns null when no provider has that authority. Flags 0 ask for
        // no extra data.
        return context.getPackageManager().resolveContentProvider(context.getPackageName() + ".mtgFileProvider", 0) != null;
    }
}
