package com.ew.sdk.nads.ad;

import android.app.Activity;

/**
 * A play icon drawn in PlayIconManager's overlay.
 */
public abstract class PlayIconAdapter extends AdAdapter {
    /**
     * Shows the icon at x, y with the given width and height, for the given page.
     */
    public abstract void show(Activity activity, int width, int height, int x, int y, int speedIn, int speedOut, int count, String page);

    public abstract void hidePlayIconAd(Activity activity);
}
