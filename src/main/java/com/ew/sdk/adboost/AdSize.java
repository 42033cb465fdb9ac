/*
 * Immutable dp sizes for banners, with a dp-to-pixel conversion of the height.
 */
package com.ew.sdk.adboost;

import android.content.Context;

/**
 * Self banner sizes in dp; SMART_BANNER spans the screen width.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        // Rounds dp times density to the nearest pixel. For example, 50 dp at density 2.75 gives
        // 137.5 + 0.5 = 138.
        return (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
