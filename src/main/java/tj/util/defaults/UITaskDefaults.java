/*
 * Ignores the passed object and calls the task's no-argument onUIThread.
 */
package tj.util.defaults;

import com.cyvanix.framework.utils.RxJavaUtil;

public final class UITaskDefaults{
    public static void onUIThread(RxJavaUtil.UITask source, Object obj) {
        source.onUIThread();
    }
}
