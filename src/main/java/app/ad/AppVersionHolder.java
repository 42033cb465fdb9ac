/*
 * Shared version name that AppAd.loadAds overwrites from package info.
 */
package app.ad;

public class AppVersionHolder {
    public static String versionName = "x.x.x";
}
