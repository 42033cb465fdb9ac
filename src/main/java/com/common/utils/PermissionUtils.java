/*
 * Reads permission data for an app: getPermissions lists what a package's manifest requests, the
 * current app's by default, and isGranted reports whether every given permission is granted to the
 * given context.
 */
package com.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionUtils {

    public static List<String> getPermissions(Context context) {
        return getPermissions(context, context.getPackageName());
    }

    /**
     * Below Android M, permissions are granted at install time, so each one counts as granted;
     * otherwise the check stops at the first denied permission. No arguments gives true.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean result = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true :
                    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!result) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getPermissions(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();


        PackageInfo packageInfo = null;
        try {
            // An unknown package name is logged and leads to the empty list.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // requestedPermissions is null when the package requests none
        if (packageInfo == null || packageInfo.requestedPermissions == null) {
            return Collections.emptyList();
        }
        // Arrays.asList gives a fixed-size list and emptyList an immutable one, so callers cannot
        // add to the result.
        return Arrays.asList(packageInfo.requestedPermissions);
    }
}
