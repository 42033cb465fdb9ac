package com.ew.sdk.ads.common;

/**
 * Settings that the game hands to the ad networks through SDKAgent.
 */
public class Constant {
    /**
     * Stays false until the game sets it through SDKAgent.
     */
    public static boolean childDirected = false;
    public static String fbTestId;
    public static String admobTestId;
    public static String admobMaxRating;
    public static String mobvistaRewardID;
    public static boolean adColonyInited = false;
}
