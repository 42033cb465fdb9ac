package vendor.ads.sdk;

/**
 * Switches of the campaign SDK bridge; the Mobvista video adapter turns its own on when it loads.
 */
public final class SdkFlags {

    /**
     * Stays false until the video adapter sets it when it loads.
     */
    public static boolean mobvistaVideoEnabled;
}
