/*
 * Runs the task's void onNewThread and returns null as its result.
 */
package tj.util.defaults;

import com.cyvanix.framework.utils.RxJavaUtil;

public final class ThreadTaskDefaults{
    public static Object onNewThreadBack(RxJavaUtil.ThreadTask source) {
        source.onNewThread();
        return null;
    }
}
