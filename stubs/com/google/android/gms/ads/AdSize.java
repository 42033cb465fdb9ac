// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): plain test ads, no network.
package com.google.android.gms.ads;

/** A banner size in dp; a width of -1 is the full width. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * Height fixed at 50; the real one is automatic.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
