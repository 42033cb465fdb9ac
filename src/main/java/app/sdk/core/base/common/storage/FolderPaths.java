package app.sdk.core.base.common.storage;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import app.base.context.SdkContext;

import com.mintegral.msdk.base.common.folder.FolderType;

/**
 * Where each SDK folder lives: a folder named after its type under the app's external files
 * folder, or its internal one when there is no external storage.
 */
public final class FolderPaths {

    public static String getPath(FolderType type) {
        Context context = SdkContext.getInstance().getContext();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (root == null) {
            root = context.getFilesDir();
        }
        // Locale.US keeps the lowercased name the same under every locale. The folder is not
        // created here.
        return new File(root, type.name().toLowerCase(Locale.US)).getAbsolutePath();
    }
}
