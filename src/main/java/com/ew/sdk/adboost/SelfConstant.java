package com.ew.sdk.adboost;

/**
 * Shared switches and settings of the self-promotion ads.
 */
public class SelfConstant {

    /**
     * Turning this off stops both the notification push and the option push.
     */
    public static boolean pushEnable = true;

    /** The launch came from a push notification, so the next "home" interstitial shows the push ad. */
    public static boolean hasPushInterstitial;

    /** The data agent exists, so self-ad events are reported. */
    public static boolean hasDataAgent;

    public static boolean showCoins = true;

    public static String currencyUnit = "coins";

    public static float exchange = 1f;

    /** Folder of the HTML templates of the more, offer and task pages. */
    public static String upZipTemplatePath = "";
}
