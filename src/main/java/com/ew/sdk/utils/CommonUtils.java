/*
 * Device helpers: reading the advertising id from Play services in the background, picking a
 * country code, and checking whether a package is installed. The id read writes only to the cache,
 * so callers read APP_GP_AD_ID later instead of getting a return value, and it may be absent if
 * the read has not finished or failed.
 */
package com.ew.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.LocalUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

import app.adid.AdInfoBinder;
import app.adid.PlayServiceConnection;

import java.util.concurrent.TimeUnit;

public class CommonUtils {

    /**
     * Asks Google Play services for the advertising id off the main thread and keeps it in the
     * cache (gp_ad_id).
     */
    public static void getPlayAdId(final Context context) {
        // Binding and waiting block, so the work runs on its own thread; as a daemon it never
        // keeps the JVM from exiting.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Play services answer only where the Play Store is installed
                    context.getPackageManager().getPackageInfo("com.android.vending", 0);
                    PlayServiceConnection connection = new PlayServiceConnection();
                    Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                    intent.setPackage("com.google.android.gms");
                    // A false bind means the service is not reachable; nothing is stored and no
                    // unbind is needed.
                    if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                        try {
                            // Waits at most ten seconds for the binder the connection queues; on
                            // timeout poll returns null and no id is stored.
                            IBinder binder = connection.binderQueue.poll(10, TimeUnit.SECONDS);
                            if (binder != null) {
                                String id = new AdInfoBinder(binder).getId();
                                AppStart.cache.putString(Constant.APP_GP_AD_ID, id);
                            }
                        } finally {
                            // Unbinds on every path once bound, including when reading the id
                            // throws.
                            context.unbindService(connection);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing Play Store package, is logged and leaves the
                    // cached id unchanged.
                    DLog.e("getPlayAdId error", e);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The country code of the last geo answer, else the device locale's.
     */
    public static String getAreaCode() {
        String areaCode = AppStart.cache.getString(Constant.APP_GEO_AREACODE);
        // An empty or missing cached code falls back to the locale's country.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = LocalUtils.getCtyByLocale();
        }
        return areaCode;
    }

    public static boolean marketIsInstall(String marketPkg) {
        try {
            AppStart.mApp.getPackageManager().getPackageInfo(marketPkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
