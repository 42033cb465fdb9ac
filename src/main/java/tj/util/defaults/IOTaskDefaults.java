/*
 * Runs the task's void onIOThread and returns null as its result.
 */
package tj.util.defaults;

import com.cyvanix.framework.utils.RxJavaUtil;

public final class IOTaskDefaults{
    public static Object onIOThreadBack(RxJavaUtil.IOTask source) {
        source.onIOThread();
        return null;
    }
}
