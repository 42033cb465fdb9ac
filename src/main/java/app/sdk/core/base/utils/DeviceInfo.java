/*
 * Static readers of device, app and network details, each taken from the Context or the platform
 * at the moment of the call. networkType also stores the operator's country and network codes in
 * the static mcc and mnc fields, so those keep "" until it has run. networkStr expects a type that
 * networkType returned.
 */
package app.sdk.core.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

import app.adid.AppUtil;

/**
 * The device and app details that the campaign SDK sends with its requests. A value the platform
 * does not give out reads as "" (or null for the identifiers).
 */
public final class DeviceInfo {

    /** Mobile network and country codes of the operator, set by networkType. */
    public static String mnc = "";
    public static String mcc = "";

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int targetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static String packageName(Context context) {
        return context.getPackageName();
    }

    public static String versionName(Context context) {
        // packageInfo returns null on any failure, so an unknown package or a missing versionName
        // both give "".
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int versionCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        // Reads 0 when the package info can't be had.
        return info == null ? 0 : info.versionCode;
    }

    public static int orientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** The advertising id last fetched, or "". */
    public static String gaid() {
        String id = AppUtil.getInstance().advertisingId;
        return id == null ? "" : id;
    }

    public static String brand() {
        return Build.BRAND;
    }

    /** 9 on Wi-Fi, 4 on a mobile network, 0 without a network. */
    public static int networkType(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        // An operator string such as "12345" splits into mcc "123" and mnc "45". A string of three
        // characters or fewer leaves the earlier values in place.
        if (operator != null && operator.length() > 3) {
            mcc = operator.substring(0, 3);
            mnc = operator.substring(3);
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected network that is not Wi-Fi gives 4, not only a mobile one.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 9 : 4;
    }

    public static String networkStr(Context context, int networkType) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A networkType of 0 forces "" even while a network is active. Otherwise the active
        // network's type name is lowercased, so "WIFI" becomes "wifi".
        String name = networkType == 0 || info == null ? null : info.getTypeName();
        return name == null ? "" : name.toLowerCase(Locale.US);
    }

    public static String language(Context context) {
        // Takes the first locale of the configuration's list, which is the primary one.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String timezone() {
        // daylight is passed as false, so the standard-time short name comes back even while
        // daylight time is in effect.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

    public static String userAgent() {
        // The VM's http.agent system property, or "" when it is unset.
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    public static String gpVersion(Context context) {
        // Reads the version of the installed Google Play Store package, or "" when that package is
        // absent.
        PackageInfo info = packageInfo(context, "com.android.vending");
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String imei(Context context) {
        // Any exception, such as a missing permission, yields null.
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (Exception e) {
            return null;
        }
    }

    public static String mac(Context context) {
        try {
            // The Wi-Fi service is looked up on the application context, and any exception along
            // the chain yields null.
            return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String androidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            // Flags 0 ask only for the basic package fields. Any exception, such as
            // NameNotFoundException, gives null.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
