package app.iap.verify.device;

/**
 * Device and app facts sent with each purchase verification.
 */
public final class DeviceInfo {
    public static String googleAdId = "";
    /**
     * These start null until set.
     */
    public static String platform;
    public static String language;
    public static String country;
    public static String osVersion;
    public static String model;
    public static String packageName;
    public static String appVersion;

    /**
     * No instances; all fields are static and shared across the process.
     */
    private DeviceInfo() {}
}
