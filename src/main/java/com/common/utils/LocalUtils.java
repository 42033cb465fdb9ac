/*
 * Static helpers for an Android app: string and number defaults, locale codes, a repeating-key XOR
 * followed by Base64 decoding, JSON key listing, random numbers, window and WebView changes, and
 * checks for the main thread, screen orientation and whether a package is in the foreground. The
 * methods do not depend on each other's results; the only shared state is the RANDOM instance used
 * by getRandomNumber.
 */
package com.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;
import android.webkit.WebView;

import com.common.utils.process.AndroidAppProcess;
import com.common.utils.process.ProcessManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class LocalUtils {
    /**
     * Shared by every caller; java.util.Random instances are thread-safe, so concurrent calls are
     * allowed.
     */
    public static final Random RANDOM = new Random();

    /**
     * 返回有效的字符串
     */
    public static String checkNull(String string) {
        // Null and empty input both come back as an empty string, so callers never receive null.
        return TextUtils.isEmpty(string) ? "" : string;
    }

    public static void clearWebView(WebView webView) {
        // Null is ignored; otherwise child views, the cache (disk files included, because of the
        // true flag) and the back/forward history are cleared.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

    /**
     * 解密
     */
    public static String decode(String encryStr, String url) {
        // The literal -1 yields null without any decoding.
        if ("-1".equals(encryStr)) {
            return null;
        }
        // Undoes the XOR with the same key first, then Base64-decodes; the decoded bytes become a
        // String in the platform default charset.
        String str = encrypt(encryStr, url);
        String returnStr = new String(Base64.decode(str, Base64.DEFAULT));
        return returnStr;
    }

    /**
     * 解密
     */
    public static String encrypt(String encryStr, String url) {
        byte[] bytes1 = encryStr.getBytes();
        byte[] bytes2 = url.getBytes();
        int n = 0;
        int i = 0;
        // Each input byte is XORed with the key bytes in turn, wrapping to the start of the key:
        // with a 2-byte key the input bytes use key bytes 0, 1, 0, 1 and so on. XOR is its own
        // inverse, so the same call both encodes and decodes. An empty url leaves no key byte to
        // index and throws ArrayIndexOutOfBoundsException.
        for (; i < encryStr.length(); i++) {
            // 按位异或
            bytes1[i] ^= bytes2[n];
            n++;
            if (n == bytes2.length) {
                n = 0;
            }
        }
        return new String(bytes1);
    }

    public static String getCtyByLocale() {
        Locale l = Locale.getDefault();
        // The country code is lowercased, so US becomes us; a locale with no country gives an
        // empty string.
        String ctyStr = l.getCountry();
        ctyStr = ctyStr.toLowerCase();
        return ctyStr;
    }

    /**
     * Gets an ArrayList of keys for a JSONObject
     *
     * @param object,the JSONObject
     * @return an ArrayList of keys
     */
    public static ArrayList<String> getJsonKeyList(final JSONObject object) {
        // Null input gives null rather than an empty list; keys come in the JSONObject's own
        // iteration order.
        if (object == null) {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();
        @SuppressWarnings("unchecked")
        Iterator<String> iter = object.keys();
        while (iter.hasNext()) {
            list.add(iter.next());
        }
        // Only shrinks the backing array to the key count.
        list.trimToSize();
        return list;
    }

    /**
     * 获取系统语言简写,大写转小写
     *
     * @return lang
     */
    public static String getLanguage() {
        // Works from the default locale's language code, lowercased and trimmed, for example en.
        Locale locale = Locale.getDefault();
        String regionStr = locale.getLanguage();
        regionStr = regionStr.toLowerCase().trim();
        if (TextUtils.isEmpty(regionStr)) {
            regionStr = "";
        }

        if ("".equals(regionStr)
                && !"".equals(locale.getCountry())) {
            return "";
        } else {
            return regionStr;
        }
    }

    public static int getRandomNumber(int size) {
        // Zero means no bound, so any int, negative values included, can come back; otherwise the
        // result lies in 0..size-1, and a negative size makes nextInt throw
        // IllegalArgumentException.
        if (size == 0) {
            return RANDOM.nextInt();
        } else {
            return RANDOM.nextInt(size);
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity context) {
        // Reads the top edge of the window's visible display frame; a null activity, window or
        // decor view gives 0.
        int top = 0;
        try {
            Rect frame = new Rect();
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            top = frame.top;
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
        return top;
    }

    public static String getSystemLang() {
        String supportLan = "";
        try {

            // Takes the default locale's language code, lowercased and trimmed; the country lookup
            // below runs only when that code is empty, and an exception keeps the value found so
            // far.
            Locale locale = Locale.getDefault();

            supportLan = locale.getLanguage();
            supportLan = supportLan.toLowerCase().trim();
            if (supportLan.equals("")) {
                String regionStr = getCtyByLocale();
                regionStr = regionStr.toLowerCase();
                if (!TextUtils.isEmpty(regionStr)) {

                    if (regionStr.equals("") || regionStr.equals("") || regionStr.equals("")) {
                        supportLan = "";
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(supportLan)) {
            supportLan = "";
        }
        return supportLan;
    }

    /**
     * A null context or empty package name gives false. From Lollipop on, the package names
     * reported by ProcessManager.getRunningForegroundApps are compared with packName; before that,
     * ActivityManager's running processes are searched for one named packName with foreground
     * importance. Exceptions are logged, and whatever res holds is returned.
     */
    public static boolean isAppOnForeground(Context context, String packName) {
        if (context == null || TextUtils.isEmpty(packName)) {
            return false;
        }
        boolean res = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                List<AndroidAppProcess> processInfo = ProcessManager
                        .getRunningForegroundApps(context);
                if (processInfo != null && processInfo.size() > 0) {

                    for (AndroidAppProcess tmpInfo : processInfo) {
                        if (tmpInfo == null) {
                            continue;
                        }
                        String proName = tmpInfo.getPackageName();
                        // A null package name on an entry throws inside the try, which ends the
                        // scan with false.
                        if (proName.equals(packName)) {
                            res = true;
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (packName.equals("")) {
                return false;
            }
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {

                // 获取正在运行的进程列表
                List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                // getRunningAppProcesses can return null; the loop then throws inside the try and
                // the result stays false.
                try {
                    for (ActivityManager.RunningAppProcessInfo rapi : processInfos) {
                        // 根据包名来判断
                        if (rapi.processName.equals(packName)
                                && rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            res = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    /**
     * 是否是在主线程中调用
     *
     * @return 在主线程中调用返回true，否则返回false
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 屏幕是否是竖屏状态
     */
    public static boolean isPortrait(Context context) {

        // A null context counts as portrait; only an explicit landscape orientation returns false,
        // so undefined orientation also counts as portrait.
        if (context == null)
            return true;
        try {
            // 检查屏幕方向
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }
        } catch (NullPointerException e) {
            DLog.e("ContentValues isPortrait NullPointerException:" + e.getMessage());
        }
        return true;
    }

    public static long parseLong(String str) {
        // Null, empty, unparsable or out-of-range input yields 0, the same as the string 0, so
        // callers cannot tell these cases apart.
        long i = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                i = Long.parseLong(str);

            }
        } catch (NumberFormatException e) {
            DLog.e("NumberFormatException,parseLong：" + str);
        }
        return i;
    }

    /**
     * 设置窗口全屏
     */
    public static void setWindowFullScreen(Activity context) {
        // Sets FLAG_FULLSCREEN on the activity's window; a null activity or window is caught and
        // logged.
        try {
            context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } catch (NullPointerException e) {
            e.printStackTrace();

        }

    }
}
