/*
 * Turns a Uri into both an input stream and a path and passes each one to the listener's matching
 * onSuccess overload. The path overload's own fallback does nothing.
 */
package tj.util.defaults;

import android.content.Intent;
import android.net.Uri;

import com.cyvanix.framework.utils.ResourcesGetTools;

public final class ResourcesGetListenerDefaults{
    public static void onSuccess(ResourcesGetTools.OnResourcesGetListener source, int requestCode, Uri uri, Intent intent) {
        source.onSuccess(requestCode, ResourcesGetTools.getInputStream(uri),intent);
        // For every Uri, the stream overload runs first and the path overload second.
        source.onSuccess(requestCode, ResourcesGetTools.getPath(uri),intent);
    }
    public static void onSuccess(ResourcesGetTools.OnResourcesGetListener source, int requestCode, String path, Intent intent) { }
}
