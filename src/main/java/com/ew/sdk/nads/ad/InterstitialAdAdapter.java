package com.ew.sdk.nads.ad;

import android.view.View;
import android.widget.ImageView;

import com.ew.sdk.R;

/**
 * A full-screen ad shown on a page.
 */
public abstract class InterstitialAdAdapter extends AdAdapter {

    /** Ready for this unit id; networks that keep several units per adapter override it. */
    public boolean isReady(String adUnitId) {
        return isReady();
    }

    /**
     * Only records the page on the unit so later events carry it; skipped when no unit is set. The
     * subclasses do the showing.
     */
    public void show(String page) {
        if (adData != null) adData.page = page;
    }

    /**
     * Makes the media view of a portrait interstitial as wide as the screen, at 1.91:1.
     */
    public static void setImageWidth(View v) {
        View media = v.findViewById(R.id.ew_nativeAdMedia);
        // Layouts without a media view are left as they are.
        if (media == null) return;
        int width = v.getResources().getDisplayMetrics().widthPixels;
        media.getLayoutParams().width = width;
        // The height follows the width at 1.91:1. For example, 1080 px wide gives 565 px, since
        // 1080 / 1.91 = 565.4 and the cast truncates.
        media.getLayoutParams().height = (int) (width / 1.91f);
        if (media instanceof ImageView) ((ImageView) media).setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
