/*
 * Static helpers for an Android advertising SDK: reading the advertising ID through a Play
 * Services binder or through reflection, AES decryption of encoded strings, file housekeeping
 * (size, pruning, expiry, unzip, download folders), bitmap decoding and rounding,
 * SharedPreferences access, SQLite table verification and Play Store launching. The only shared
 * state is the lazily built executor field, which getExecutor creates on first use. Several
 * helpers build on each other: decryptString decodes with ByteEncoder and then calls aesCrypt,
 * getAdvertisingId goes through invokeStaticMethod and invokeMethod, verifyTable reads columns
 * with getTableColumns, and deleteExpiredFiles removes entries with deleteRecursively. Reflection
 * and crypto failures leave through sneakyThrow as the original throwable, undeclared. The two
 * advertising-ID readers throw IllegalStateException on the main thread, so they must be called
 * from a worker thread.
 */
package app.util;

import app.net.request.RequestBody;
import app.sdk.core.base.tools.FileNameFilter;
import app.sdk.core.base.tools.FileTimeComparator;
import app.sdk.core.download.task.UrlRequestTask;
import app.sdk.core.download.task.TaskRunner;
import app.sdk.core.download.task.DownloadTasks;
import app.adid.PlayServiceConnection;
import app.adid.AdInfo;
import app.adid.AdInfoBinder;
import app.base64.ByteEncoder;
import app.ads.queue.AnimatorEndListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;
import app.text.string.builder.KeyBuilder;
import app.sdk.core.base.common.thread.NamedThreadFactory;
import app.sdk.core.base.common.image.ImageCache;
import app.sdk.core.base.common.storage.FolderPaths;
import app.base.context.SdkContext;
import app.preload.ConfigManager;
import app.install.track.Encryptor;
import com.mintegral.msdk.base.common.folder.FolderType;
import com.mintegral.msdk.mtgjscommon.error.JsBridgeException;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewPropertyAnimator;
import android.webkit.URLUtil;

import androidx.annotation.WorkerThread;

import com.google.android.gms.measurement.internal.zzef;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

/**
 * All members are static; apart from executor, no method keeps state between calls.
 */
public class AppUtils2 {

    /**
     * Null until getExecutor first runs; getExecutor builds a pool only while this is null, so a
     * value assigned here from outside is reused as is.
     */
    public static ThreadPoolExecutor executor;

    /**
     * Binds to the Play Services advertising-ID service, reads the ID and the limit-ad-tracking
     * flag through AdInfoBinder, and unbinds before returning. Throws IllegalStateException on the
     * main thread and IOException when binding fails; a failed getPackageInfo lookup also
     * propagates, so the call fails when the store package is not installed.
     */
    public static AdInfo getPlayServicesAdInfo(Context context) {
        AdInfo adInfo;
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Google Play Services info can't be accessed from the main thread");
            }
            PlayServiceConnection connection;
            try {
                // Only a presence check: the PackageInfo is discarded, and the lookup throws when
                // the package is absent, which aborts before any binding.
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
            } catch (Exception e) {
                throw e;
            }

            connection = new PlayServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            boolean bound = context.bindService(intent, connection, 1);
            if (bound) {
                try {
                    // The finally block unbinds whether the reads succeed or throw, so the service
                    // connection is released on both paths.
                    AdInfoBinder adInfoBinder = new AdInfoBinder(connection.getBinder());
                    String advertisingId = adInfoBinder.getId();
                    boolean isLat = adInfoBinder.isLimitAdTrackingEnabled(true);
                    adInfo = new AdInfo(advertisingId, isLat);
                    return adInfo;
                } catch (Exception e) {
                    throw e;
                } finally {
                    context.unbindService(connection);
                }
            } else {
                throw new IOException("Google Play connection failed");
            }
        } catch (Throwable e) {
            // sneakyThrow rethrows e itself, checked or not. Writing it as "throw" only satisfies
            // the compiler's need for a return or throw here.
            throw sneakyThrow(e);
        }
    }


    public static boolean isMarketUrl(String url) {
        return isMarketScheme(url) || isPlayStoreUrl(url);
    }


    /**
     * Blank means null, empty after trim, or exactly "null". The "null" test runs on the untrimmed
     * text, so " null " is not blank.
     */
    public static boolean isBlankString(String str) {
        if (str == null || TextUtils.isEmpty(str.trim()) || "null".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reverses the encoding in two steps: ByteEncoder turns the text into bytes, then aesCrypt
     * decrypts them with the UTF-8 key bytes, and the plaintext is read as UTF-8. A null argument,
     * bad padding or a wrong key surfaces as an unchecked rethrow of the original exception.
     */
    public static String decryptString(String encryStr) {
        try {
            byte[] encryFile = aesCrypt(ByteEncoder.decode(encryStr.toCharArray()), "AES_KEY_16_BYTES".getBytes("UTF-8"), Cipher.DECRYPT_MODE);
            return (new String(encryFile, "UTF-8"));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Exact negation of isBlankString, so "null" and whitespace-only strings give false.
     */
    public static boolean isNotBlankString(String str) {
        if (str != null && !TextUtils.isEmpty(str.trim()) && !"null".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The host comparison is exact and case-sensitive. A URL without a host gives a null host, and
     * the NullPointerException is caught, so the result is false.
     */
    public static boolean isPlayStoreUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                return uri.getHost().equals("play.google.com") || uri.getHost().equals("market.android.com");
            }
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }

        return false;
    }

    /**
     * Deletes the first (n-1)/2 regular files in the order FileTimeComparator gives to the entries
     * FileNameFilter accepts. A missing directory makes listFiles return null; the resulting
     * exception is swallowed and nothing is deleted.
     */
    public static void pruneOldestFiles(String dirPath) {
        try {
            File dir = new File(dirPath);
            File[] files = dir.listFiles(new FileNameFilter());
            Arrays.sort(files, new FileTimeComparator());
            // For example, 7 files give 3 deletions and 2 files give 0. A single file always
            // survives, because (1-1)/2 is 0.
            int delNum = (files.length - 1) / 2;
            for (int i = 0; i < delNum; i++) {
                if (files[i].exists() && files[i].isFile()) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calls the hidden android.os.FileUtils.setPermissions reflectively; the -1 arguments are
     * passed for the two id parameters. True means only that invoke did not throw, because the
     * method's own return value is not read. Unchecked exceptions other than
     * IllegalArgumentException are not caught here and propagate.
     */
    public static boolean setFilePermissions(String dstPath) {
        try {
            Class fileUtils = Class.forName("android.os.FileUtils");
            Method setPermissions = fileUtils.getMethod("setPermissions", new Class[]{String.class, int.class, int.class, int.class});
            setPermissions.invoke((Object) null, new Object[]{dstPath, 505, -1, -1});
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static void putSharedPreference(Context context, String key, Object object) {
        // object must be non-null: its class is read before the context check, so a null value
        // throws NullPointerException even when context is null.
        String type = object.getClass().getSimpleName();
        if (context == null) {
            return;
        }

        // Same file name that getSharedPreference reads, so values written here are found there.
        String name_sharedpreference = "share_date";

        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(name_sharedpreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The simple class name picks the editor method. Any other type, such as Double, falls
        // through, and apply then commits an unchanged editor.
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // apply writes to disk asynchronously; the in-memory preferences already show the new
        // value when it returns.
        editor.apply();
    }

    /**
     * Returns the total size in bytes of the files under the given directory.
     */
    public static long folderSize(File directory) throws Exception {
        // Recurses into subdirectories and adds each file's byte count, taken from
        // FileInputStream.available(). An exception while reading one file is printed and that
        // file counts 0.
        long length = 0;
        // listFiles returns null for a non-directory or on an I/O error, which makes the total 0.
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory()) {
                    length += folderSize(files[i]);
                } else {
                    File file = files[i];
                    FileInputStream fis = null;
                    int size = 0;
                    try {
                        // An entry listed but gone by the time it is checked is created again as
                        // an empty file and counts 0.
                        if (!file.exists()) {
                            file.createNewFile();
                        } else {
                            fis = new FileInputStream(file);
                            size = fis.available();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    length += size;
                }
            }
        }
        return length;
    }

    /**
     * Invokes a static method of a class looked up with Class.forName().
     *
     * @param classFullName        full class name, e.g. "android.app.ActivityThread"
     * @param methodName           method name, e.g. "currentActivityThread"
     * @param parameterTypes       parameter types of the method, e.g. new Class[]{String.class, boolean.class}
     * @param parameterTypesObject arguments passed to the method
     * @return the value returned by the method, may be null
     */
    public static Object invokeStaticMethod(String classFullName, String methodName, Class[] parameterTypes, Object... parameterTypesObject) {
        try {
            // getMethod finds only public methods whose parameter types match parameterTypes
            // exactly. invoke with a null receiver works only for a static method; for an instance
            // method, the resulting NullPointerException is rethrown.
            Class<?> sentAESKeyToSDK = Class.forName(classFullName);
            Method sentAESDataMethod = sentAESKeyToSDK.getMethod(methodName, parameterTypes);
            Object result = null;
            if (sentAESDataMethod != null) {
                result = sentAESDataMethod.invoke(null, parameterTypesObject);
            }

            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The scheme must be exactly lower-case "market". A string with no scheme gives null, and the
     * caught NullPointerException yields false.
     */
    public static boolean isMarketScheme(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                return uri.getScheme().equals("market");
            }
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
        return false;
    }


    /**
     * Reflective path to AdvertisingIdClient.getAdvertisingIdInfo(context), then getId() on the
     * object it returns. Any failure, including the library being absent, gives null. The
     * main-thread check sits outside the try, so that IllegalStateException still reaches the
     * caller.
     */
    public static String getAdvertisingId(Context context) {
        String adid = null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Google Play Services info can't be accessed from the main thread");
        }
        try {
            String para1 = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
            String para2 = "getAdvertisingIdInfo";
            Class<?>[] para3 = new Class[]{Context.class};
            Object para4 = context;

            Object advertisingInfo = invokeStaticMethod(para1, para2, para3, para4);

            Class<?> infoClass = advertisingInfo.getClass();
            final String GETID = "getId";
            // getMethod treats null parameter types as an empty array, so this selects the
            // no-argument getId().
            final Class<?>[] parameterTypes = null;
            final Object obj = advertisingInfo;
            final Object[] param = new Object[0];
            adid = (String) invokeMethod(infoClass, GETID, obj, parameterTypes, param);
        } catch (Throwable e) {
            return null;
        }
        return adid;
    }


    /**
     * Deletes the entries of the directory that were last modified more than three days ago.
     */
    public static void deleteExpiredFiles(String directoryPath) {
        // Each entry of the directory is checked against a fixed three-day window, and expired
        // ones, directories included, are removed through deleteRecursively. Exceptions are
        // swallowed, so a failure partway leaves the remaining entries untouched.
        try {
            if (TextUtils.isEmpty(directoryPath)) {
                return;
            }

            File directory = new File(directoryPath);
            if (!directory.exists() || !directory.isDirectory()) {
                return;
            }
            // 3 * 24 * 3600 gives 259200 as an int; multiplying by 1000L produces a long,
            // 259,200,000 ms.
            long Interval = 3 * 24 * 3600 * 1000L;
            long currentTimeMillis = System.currentTimeMillis();
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    // For example, an entry last modified four days ago satisfies lastModified + 3
                    // days < now and is deleted. An entry whose lastModified reads as 0 is always
                    // deleted.
                    if (file.lastModified() + Interval < currentTimeMillis) {
                        deleteRecursively(file);
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Runs a query that selects every column of the table with LIMIT 0: no rows come back, but the
     * cursor still reports the column names. The table name is placed in the SQL text because
     * identifiers cannot be bound as ? arguments. The returned set is mutable, and verifyTable
     * consumes it with remove.
     */
    @WorkerThread
    public static Set<String> getTableColumns(SQLiteDatabase db, String table) {
        HashSet columns = new HashSet();
        Cursor cursor = db.rawQuery(KeyBuilder.build(KeyBuilder.withCapacity(table, 22), "SELECT * FROM ", table, " LIMIT 0"), (String[]) null);
        try {
            Collections.addAll(columns, cursor.getColumnNames());
        } finally {
            // Closing in finally releases the cursor even if reading the names throws.
            cursor.close();
        }
        return columns;
    }

    /**
     * Java's % keeps the dividend's sign, so a negative remainder is shifted up by y. For example,
     * -7 % 3 is -1, which becomes 2. For positive y the result lies in [0, y); y of 0 throws
     * ArithmeticException.
     */
    public static final int floorMod(int x, int y) {
        int r = x % y;
        return (r < 0) ? (r + y) : r;
    }

    /**
     * object to String
     */
    public static String serialize(Object obj) {
        // Writes obj with Java serialization, then maps each byte to one ISO-8859-1 char. That
        // charset has a char for every byte value 0 to 255, so deserialize can recover the exact
        // bytes. An object that is not Serializable raises NotSerializableException, an
        // IOException, and the result is "".
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            objectOutputStream.flush();
            objectOutputStream.close();
            return new String(bytes, "ISO-8859-1");
        } catch (IOException e) {
            return "";
        }
    }


    /**
     * Depth first: children go before their directory, because File.delete removes only empty
     * directories. Failed deletions and exceptions are ignored, so a partly deleted tree can
     * remain.
     */
    public static void deleteRecursively(File file) {
        try {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                // A null listing (unreadable directory) or an empty one leads straight to deleting
                // the directory itself.
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (File child : files) {
                    deleteRecursively(child);
                }
                // delete the directory itself
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The default's runtime type picks the typed getter. A null or unsupported default is returned
     * unchanged without reading the store, as is any default when context is null. If the stored
     * value has a different type, the SharedPreferences getter throws ClassCastException, and it
     * is not caught here.
     */
    public static Object getSharedPreference(Context context, String key, Object object) {
        if (context == null) {
            return object;
        }

        // Same file name as putSharedPreference. Here it is opened through context directly, and
        // the name alone selects the same file.
        String name_sharedpreference = "share_date";
        SharedPreferences sharedPreferences = context.getSharedPreferences(name_sharedpreference, Context.MODE_PRIVATE);
        String type = object != null ? object.getClass().getSimpleName() : "";
        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) object);
        } else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) object);
        }
        return object;

    }

    /**
     * Adds the pair only when neither key nor value is blank by isBlankString, so a value of
     * "null" is dropped. Exceptions from addParam, including a null body, are printed and
     * swallowed.
     */
    public static void putNonEmpty(RequestBody body, String key, String value) {
        try {
            if (!AppUtils2.isBlankString(key) && !AppUtils2.isBlankString(value)) {
                body.addParam(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bitmap rounded corners
     */
    public static Bitmap toRoundedBitmap(Bitmap bmp, int roundPx) {
        // A radius of 0 returns the same Bitmap instance. Any other radius builds a new ARGB_8888
        // copy. If an exception or error comes after that copy is created, the partly drawn copy
        // is returned; if it comes before, the result is null.
        if (roundPx == 0) {
            return bmp;
        }
        Bitmap result = null;
        try {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Only the opaque alpha matters here: SRC_IN later keeps source pixels where this
            // shape is drawn, so the gray RGB never shows.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);
            final float roundPxValue = roundPx;
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // Clears the new bitmap to fully transparent, so the corners outside the rounded
            // rectangle stay transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPxValue, roundPxValue, paint);
            // SRC_IN draws the source only where the destination already has alpha, which clips
            // the bitmap to the rounded rectangle drawn just before.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bmp, rect, rect, paint);
        } catch (Exception | Error e) {
        }
        return result;

    }

    /**
     * Steps back one position in a ring of modNum slots. Adding modNum keeps the sum non-negative
     * for currentIndex >= 0. For example, current 0 with modNum 5 gives 4, and current 3 gives 2.
     * modNum 0 throws ArithmeticException.
     */
    public static int previousIndex(int currentIndex, int modNum) {
        return (currentIndex + modNum - 1) % modNum;
    }

    public static ThreadPoolExecutor getExecutor() {
        // The pool is built on the first call and then reused by every later call.
        if (executor == null) {
            BlockingQueue<Runnable> queue = new SynchronousQueue();
            NamedThreadFactory threadFactory = new NamedThreadFactory();
            // A SynchronousQueue holds no tasks, so each submission goes to an idle thread or a
            // new one, up to 200 threads. Past that, DiscardPolicy drops the task silently.
            // Threads beyond the 5 core ones end after 15 ms idle.
            executor = new ThreadPoolExecutor(5, 200, 15L, TimeUnit.MILLISECONDS, queue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());
        }

        return executor;
    }

    /**
     * Computes (x - y) mod z with both operands reduced first. For positive z their difference
     * lies in (-z, z) and cannot overflow. For example, x=2, y=5, z=7: 2 - 5 is -3, which becomes
     * 4.
     */
    public static final int floorModDifference(int x, int y, int z) {
        return floorMod(floorMod(x, z) - floorMod(y, z), z);
    }

    /**
     * To fill some reporting parameters
     */
    public static String buildRequestParams(int category, String installId) {
        // Builds "app_num=<category>&install_id=<id>" only when ConfigManager grants
        // "authority_applist", encrypts it with Encryptor, and URL-encodes the result as UTF-8
        // into "key=<key>&content=<...>". Returns null when the authority is missing or on any
        // exception.
        try {
            StringBuffer params = new StringBuffer();
            // prepare runs before hasAuthority on every call, so the authority check follows the
            // state prepare sets up.
            ConfigManager.prepare();
            if (ConfigManager.hasAuthority("authority_applist")) {
                params.append("app_num=" + category);

                // Replacing null with "" keeps the literal text "null" out of the parameter
                // string.
                if (installId == null) {
                    installId = "";
                }
                params.append("&install_id=" + installId);

                int key = 2000032;
                String dataStr = Encryptor.encrypt(params.toString());
                dataStr = new StringBuffer().append("key=" + key).append("&content=" + URLEncoder.encode(dataStr, "utf-8")).toString();
                return dataStr;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<String> toStringList(JSONArray array) {
        // A null array gives null, not an empty list.
        if (array == null) {
            return null;
        }
        int length = array.length();
        ArrayList<String> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            // optString gives each element's string form, so numbers and booleans become text
            // rather than failing.
            list.add(array.optString(i));
        }
        return list;
    }


    /**
     * Obtain a resource's ID as well as its package's ID.
     */
    public static int getResourceId(Context context, String resourceName, String type) {

        // Resolves the package name from the SdkContext singleton first and falls back to the
        // context's own package. Returns -1 when no package name or no context is available.
        // getIdentifier itself returns 0 for an unknown resource, so callers see 0 for a missing
        // name and -1 when the lookup could not run.
        try {
            String packageName = "";
            try {
                // An exception from SdkContext is swallowed on purpose, leaving "" so the context
                // fallback below applies.
                packageName = SdkContext.getInstance().getPackageName();
            } catch (Exception e) {
            }
            if (AppUtils2.isBlankString(packageName) && context != null) {
                packageName = context.getPackageName();
            }
            if (AppUtils2.isBlankString(packageName)) {
                return -1;
            }
            if (context != null) {
                return context.getResources().getIdentifier(resourceName, type, packageName);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * encode String to Object
     */
    public static Object deserialize(String objStr) {
        // Inverse of serialize: ISO-8859-1 turns each char back into the original byte. Null
        // input, corrupt data or an unknown class gives null, which cannot be told apart from a
        // stored null object.
        Object object = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;

        try {

            byte[] bytes = objStr.getBytes("ISO-8859-1");
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            object = objectInputStream.readObject();
            objectInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e) {
            return null;
        }

        return object;
    }

    /**
     * Runs a request task for the given URL asynchronously; the callback gets an error for a blank or non-network URL.
     */
    public static void asyncDownload(String url, DownloadTasks.DownloadCallback callback) {
        // URLUtil.isNetworkUrl returns false for null, so a null URL reaches callback.onError
        // instead of throwing. Any Throwable, including one from a null callback, is swallowed.
        try {
            boolean isNetWorkUrl = URLUtil.isNetworkUrl(url);
            if (!AppUtils2.isBlankString(url) && isNetWorkUrl) {
                // The task runs on the shared TaskRunner instance and reports through callback
                // asynchronously.
                TaskRunner.Holder.instance.execute(new UrlRequestTask(callback, url));
            } else {
                callback.onError("url is error");
            }
        } catch (Throwable e) {
        }

    }

    public static final ViewPropertyAnimator onAnimationEnd(ViewPropertyAnimator animatorEnd, Function0<Unit> function) {
        // checkNotNullParameter throws for a null argument, so the throw null after it is not
        // reached in practice.
        if (animatorEnd == null) {
            Intrinsics.checkNotNullParameter(animatorEnd, "$this$onEnd");
            throw null;
        }
        if (function == null) {
            Intrinsics.checkNotNullParameter(function, "function");
            throw null;
        }
        // ViewPropertyAnimator holds a single listener, so this replaces any listener set earlier.
        // The same animator is returned so calls can be chained.
        AnimatorEndListener listener = new AnimatorEndListener(function);
        animatorEnd.setListener(listener);
        return animatorEnd;
    }

    /**
     * Makes sure a table exists and has its columns. It first looks the table up in SQLITE_MASTER
     * and runs createSql when it is absent or the lookup fails. Each comma-separated required
     * column must then exist, or SQLiteException is thrown. Next, currentColumnsAndIndex is read
     * as (column, SQL) pairs, and the SQL runs for each missing column. Columns left over are
     * reported as extra. A null monitor throws IllegalArgumentException before the database is
     * touched.
     */
    @WorkerThread
    public static void verifyTable(zzef monitor, SQLiteDatabase db, String table, String createSql,
                                   String requiredColumnList, String[] currentColumnsAndIndex) throws SQLiteException {

        if (monitor != null) {
            boolean isNewCreat = false;
            Cursor cursor = null;
            try {
                cursor = db.query("SQLITE_MASTER", new String[]{"name"}, "name=?", new String[]{table}, null, null, null);
                boolean isExistTable = cursor.moveToFirst();

                if (!isExistTable) {
                    isNewCreat = true;
                }
            } catch (SQLiteException e) {
                // A failed lookup is treated as "table missing". If the table does exist,
                // createSql may then fail; that SQLiteException is outside any try here and
                // propagates to the caller.
                isNewCreat = true;
                monitor.zzgn().zza("Error querying for table", table, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (isNewCreat) {
                db.execSQL(createSql);
            }

            try {
                Set<String> tableColumns = getTableColumns(db, table);
                // The list is split on "," without trimming, so "a, b" yields " b", which never
                // matches a column name.
                String[] requiredColumns = requiredColumnList.split(",");
                for (String column : requiredColumns) {
                    // remove both tests for the column and consumes it, so whatever stays in the
                    // set afterwards counts as extra.
                    if (!tableColumns.remove(column)) {
                        // 35 is the combined length of "Table " (6 chars) and " is missing
                        // required column: " (29 chars), which sizes the builder exactly.
                        int varLen = String.valueOf(table).length() + 35 + String.valueOf(column).length();
                        StringBuilder message = new StringBuilder(varLen);
                        message.append("Table ");
                        message.append(table);
                        message.append(" is missing required column: ");
                        message.append(column);
                        throw new SQLiteException(message.toString());
                    }
                }

                int i = 0;
                if (currentColumnsAndIndex != null) {
                    // Entries alternate between a column name and the SQL that adds it, so the
                    // array must have even length. With odd length, a missing last column reads
                    // past the end and throws ArrayIndexOutOfBoundsException.
                    for (; i < currentColumnsAndIndex.length; i += 2) {
                        if (!tableColumns.remove(currentColumnsAndIndex[i])) {
                            db.execSQL(currentColumnsAndIndex[i + 1]);
                        }
                    }
                }

                if (!tableColumns.isEmpty()) {
                    monitor.zzgn().zza("Table has extra columns. table, columns", table, TextUtils.join(", ", tableColumns));
                }

            } catch (SQLiteException e) {
                monitor.zzgk().zza("Failed to verify columns on table that was just created", table);
                // The failure is reported through monitor and then rethrown unchanged, so the
                // caller still sees it.
                throw e;
            }
        } else {
            throw new IllegalArgumentException("Monitor must not be null");
        }
    }

    /**
     * Decoding bitmap to avoid OOM
     *
     * @param path path of the image file
     */
    public static Bitmap decodeBitmap(String path) {
        // Invalid paths, meaning empty, missing or a directory, return null before any decoding.
        if (AppUtils2.isFileValid(path)) {

            Bitmap bit = null;
            BitmapFactory.Options option = new BitmapFactory.Options();
            try {
                // This bounds-only pass fills the size fields of option, but no inSampleSize is
                // set from them, so the second pass decodes at full size.
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, option);
                option.inJustDecodeBounds = false;
                // inPurgeable and inInputShareable are ignored on newer Android versions and
                // affect only older ones.
                option.inPurgeable = true;
                option.inInputShareable = true;
                option.inDither = true;
                // BitmapFactory returns null for data it cannot decode, and that null is returned.
                bit = BitmapFactory.decodeFile(path, option);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // On OutOfMemoryError it frees what it can, by requesting a GC and clearing
                // ImageCache, then retries once with RGB_565. For a 1000x1000 image that format
                // needs 2,000,000 bytes instead of 4,000,000 for ARGB_8888. A second
                // OutOfMemoryError leaves the result null.
                System.gc();
                ImageCache.instance.clear();
                try {
                    option.inPreferredConfig = Bitmap.Config.RGB_565;
                    bit = BitmapFactory.decodeFile(path, option);
                    option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bit;
        } else {
            return null;
        }

    }

    public static void restrictDatabasePermissions(zzef monitor, SQLiteDatabase db) {
        // Clears read and write for everyone, then grants them back to the owner only, leaving the
        // file readable and writable by its owner alone. The order matters: clearing after
        // granting would also remove the owner's access. Each failed step is reported through
        // monitor.zzgn().zzao and the remaining steps still run.
        if (monitor != null) {
            File databaseFile = new File(db.getPath());
            if (!databaseFile.setReadable(false, false)) {
                monitor.zzgn().zzao("Failed to turn off database read permission");
            }

            if (!databaseFile.setWritable(false, false)) {
                monitor.zzgn().zzao("Failed to turn off database write permission");
            }

            if (!databaseFile.setReadable(true, true)) {
                monitor.zzgn().zzao("Failed to turn on database read permission for owner");
            }

            if (!databaseFile.setWritable(true, true)) {
                monitor.zzgn().zzao("Failed to turn on database write permission for owner");
            }

        } else {
            throw new IllegalArgumentException("Monitor must not be null");
        }
    }

    public static final <T> Class<T> javaObjectType(KClass<T> kClass) {
        // checkNotNullParameter throws for null, so the throw null is not reached in practice.
        if (kClass == null) {
            Intrinsics.checkNotNullParameter(kClass, "$this$javaObjectType");
            throw null;
        }
        // The cast requires a class-based KClass; other implementations throw ClassCastException.
        Class cls = ((ClassBasedDeclarationContainer) kClass).getJClass();
        // Non-primitive classes are returned as is, so Integer stays Integer and String stays
        // String.
        if (!cls.isPrimitive()) {
            return cls;
        }
        String name = cls.getName();
        Class boxed = null;
        // Each case confirms the name with equals before choosing a wrapper, so only an exact
        // primitive name maps and anything else falls through to cls. For example, int maps to
        // Integer.class and void maps to Void.class.
        switch (name.hashCode()) {
            case -1325958191:
                if (name.equals("double")) {
                    boxed = Double.class;
                    break;
                }
                break;
            case 104431:
                if (name.equals("int")) {
                    boxed = Integer.class;
                    break;
                }
                break;
            case 3039496:
                if (name.equals("byte")) {
                    boxed = Byte.class;
                    break;
                }
                break;
            case 3052374:
                if (name.equals("char")) {
                    boxed = Character.class;
                    break;
                }
                break;
            case 3327612:
                if (name.equals("long")) {
                    boxed = Long.class;
                    break;
                }
                break;
            case 3625364:
                if (name.equals("void")) {
                    boxed = Void.class;
                    break;
                }
                break;
            case 64711720:
                if (name.equals("boolean")) {
                    boxed = Boolean.class;
                    break;
                }
                break;
            case 97526364:
                if (name.equals("float")) {
                    boxed = Float.class;
                    break;
                }
                break;
            case 109413500:
                if (name.equals("short")) {
                    boxed = Short.class;
                    break;
                }
                break;
        }
        return boxed != null ? boxed : cls;
    }


    public static Object getSharedValue(Context context, String key, Object object) {
        // Same type dispatch as getSharedPreference, but it reads the "cv" file and has no
        // null-context guard, so a null context throws NullPointerException.
        String type = object != null ? object.getClass().getSimpleName() : "";
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("cv", Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) object);
        } else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) object);
        }
        return object;
    }

    /**
     * Opens a market or Google Play URL, preferring the Play Store app.
     * A Google Play web URL is turned into a market://details?id= URL first.
     *
     * @return true if the store activity was started
     */
    public static boolean openGooglePlay(Context context, String url) {
        try {
            List infos = null;

            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.package.name"));
                infos = packageManager.queryIntentActivities(intent, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (infos != null && infos.size() > 0) {
                if (!isMarketScheme(url)) {
                    if (isPlayStoreUrl(url)) {
                        // A Play host without "details?id=" makes indexOf return -1, and
                        // substring(-1) throws. The outer catch turns that into false.
                        int storeIndex = url.indexOf("details?id=");
                        url = "market://" + url.substring(storeIndex);
                    } else {
                        url = null;
                    }
                }

                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.package.name"));
                // setData replaces the placeholder data from the constructor with the normalized
                // URL.
                intent.setData(Uri.parse(url));
                // NEW_TASK is needed because context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Iterator iterator = infos.iterator();
                // Pins the intent to the "com.android.vending" package when that app is among the
                // resolved handlers. Otherwise the package stays unset and the system picks a
                // handler.
                while (true) {
                    if (iterator.hasNext()) {
                        ResolveInfo info = (ResolveInfo) iterator.next();
                        if (!info.activityInfo.packageName.equals("com.android.vending")) {
                            continue;
                        }

                        intent.setPackage("com.android.vending");
                        break;
                    }
                    break;
                }

                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            Log.getStackTraceString(e);
            return false;
        }
    }


    /**
     * Read File to String
     */
    public static String readFileToString(File file) {
        // Reads line by line and appends "\n" after each line, so "\r\n" endings become "\n" and
        // the text always ends with a newline: "a\r\nb" reads as "a\nb\n". A missing file throws
        // before the buffer exists and gives null. An empty file gives "". A read error midway
        // returns what was read so far.
        if (file == null) {
            return null;
        } else {
            BufferedReader reader = null;
            StringBuffer sb = null;

            try {
                reader = new BufferedReader(new FileReader(file));
                sb = new StringBuffer();
                String tempStr;
                while ((tempStr = reader.readLine()) != null) {
                    sb.append(tempStr + "\n");

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }

            }
            return sb != null ? sb.toString() : null;
        }
    }

    public static void throwJsException(JsBridgeException exception) throws JsBridgeException {
        // Rethrows the given exception unchanged; a null argument makes the throw raise
        // NullPointerException.
        throw exception;
    }

    /**
     * write Bytes To targetFile
     */
    public static boolean writeBytesToFile(byte[] bytes, File target) {
        // Returns true only after write completes; a failure in close afterwards is printed and
        // does not change the result. FileOutputStream truncates an existing target. Null bytes or
        // a null target are caught and give false.
        boolean result = false;
        FileOutputStream fileOutputStream = null;
        try {
            try {
                // Parent directories are created only when the target does not exist yet.
                if (target.getParentFile() != null && !target.exists()) {
                    target.getParentFile().mkdirs();
                }
                fileOutputStream = new FileOutputStream(target);
                fileOutputStream.write(bytes);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * unzip file
     */
    public static boolean unzip(String srcFile, String destPath) {
        // Extracts every entry under destPath. It returns false on null arguments, a missing
        // archive, any IOException, or an entry that resolves outside destPath. An early false
        // leaves the entries already extracted in place.
        boolean flag = false;
        if (srcFile == null || destPath == null) {
            return false;
        }
        // A trailing "/" lets destPath + entry name form a child path directly.
        if (!destPath.endsWith("/")) {
            destPath = destPath + "/";
        }
        File file = new File(srcFile);
        if (!file.exists()) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            ZipFile zipFile = new ZipFile(file);
            Enumeration<?> entries = zipFile.entries();
            // The trailing separator stops a sibling from passing the prefix test. For example,
            // "/data/dest2/x" does not start with "/data/dest/".
            String destDir = new File(destPath).getCanonicalPath() + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry == null) {
                    flag = false;
                    return flag;
                }
                File target = new File(destPath + entry.getName());
                // reject entries that would be written outside the destination directory
                if (!(target.getCanonicalPath() + File.separator).startsWith(destDir)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parents are created before opening the file, because archives need not list
                    // directory entries before the files inside them.
                    if (!target.getParentFile().exists()) {
                        target.getParentFile().mkdirs();
                    }
                    fileOutputStream = new FileOutputStream(target);
                    inputStream = zipFile.getInputStream(entry);
                    byte[] buff = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
                    while ((len = inputStream.read(buff, 0, 1024)) > 0) {
                        fileOutputStream.write(buff, 0, len);
                    }
                    // Closing here releases each entry's streams before the next one opens, so the
                    // finally block only handles the last pair left open by an exception.
                    inputStream.close();
                    fileOutputStream.close();
                }
            }
            zipFile.close();
            flag = true;
        } catch (IOException e) {
            flag = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    public static boolean isFileValid(String path) {
        // Whitespace-only paths count as empty. A path naming a directory is also rejected by
        // isFile.
        if (TextUtils.isEmpty(path) || path.trim().length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * Returns the download directory: on mounted external storage if it can be created there,
     * otherwise in the cache directory. external[0] tells whether external storage is used.
     */
    public static File getDownloadDir(String packageName, Context context, boolean[] external) throws IOException {

        File dir;
        // external must have at least one element; external[0] is set on every path. With storage
        // mounted, the package name is appended to the same path segment as "/download/.mtg", not
        // after a separator. mkdirs may fail silently, so exists() decides whether that folder is
        // used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dowloadPath = FolderPaths.getPath(FolderType.MINTEGRAL_700_APK) + "/download/.mtg" + packageName;
            File sd = new File(dowloadPath);
            sd.mkdirs();
            if (sd.exists()) {
                dir = sd;
                external[0] = true;
            } else {
                // Fallback: the cache dir and its "mtgdownload" subfolder are each created with
                // mkdir, one level at a time, and given permissions through setFilePermissions.
                // The same steps repeat in the branch for unmounted storage.
                String cache = context.getCacheDir().getAbsolutePath();
                File cacheDir = new File(cache);
                cacheDir.mkdir();
                AppUtils2.setFilePermissions(cache);
                cache = cache + "/mtgdownload";
                cacheDir = new File(cache);
                cacheDir.mkdir();
                AppUtils2.setFilePermissions(cache);
                dir = new File(cache);
                external[0] = false;
            }
        } else {
            String cache = context.getCacheDir().getAbsolutePath();
            File cacheDir = new File(cache);
            cacheDir.mkdir();
            AppUtils2.setFilePermissions(cache);
            cache = cache + "/mtgdownload";
            cacheDir = new File(cache);
            cacheDir.mkdir();
            AppUtils2.setFilePermissions(cache);
            dir = new File(cache);
            external[0] = false;
        }
        return dir;
    }

    /**
     * Invokes a method of the given class on the given object.
     *
     * @param classInstance        class that declares the method
     * @param methodName           method name, e.g. "getId"
     * @param obj                  object the method is invoked on, null for a static method
     * @param parameterTypes       parameter types of the method, e.g. new Class[]{String.class, boolean.class}
     * @param parameterTypesObject arguments passed to the method
     * @return the value returned by the method, may be null
     */
    public static Object invokeMethod(Class classInstance, String methodName, Object obj, Class[] parameterTypes, Object... parameterTypesObject) {
        try {
            // getMethod finds only public methods, including inherited ones, that match
            // parameterTypes exactly; pass a null obj only for a static method. An
            // InvocationTargetException is rethrown as is, so the target's real exception is its
            // cause.
            Method method = classInstance.getMethod(methodName, parameterTypes);
            Object none = null;
            return method == null ? none : method.invoke(obj, parameterTypesObject);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static byte[] aesCrypt(byte[] inputFile, byte[] keys, int mode) {
        // AES in CBC mode with PKCS5 padding; mode is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
        // The key must be 16, 24 or 32 bytes, or init throws InvalidKeyException, which is
        // rethrown unchecked. The IV is the same on every call, so encryption and decryption pair
        // up without passing it along.
        try {
            SecretKeySpec key = new SecretKeySpec(keys, "AES");
            IvParameterSpec iv = new IvParameterSpec("AES_IV_16_BYTES_".getBytes("UTF-8"));
            String transformation ="AES/CBC/PKCS5Padding";
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key, iv);
            return cipher.doFinal(inputFile);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause.
        // The cast is erased at run time, so the original throwable is thrown unchanged. The
        // declared return type lets callers write "throw sneakyThrow(e)" as the last statement of
        // a method that returns a value.
        throw (T) thrown;
    }

}
