package a.d.b.a;

import com.common.utils.DLog;

/**
 * Joins the two parts of an error log line.
 */
public class KeyBuilder {

    public static void e(String a, String b) {
        DLog.e(a + b);
    }
}
