package com.ew.sdk.nads.ad;

import android.view.View;
import android.view.ViewGroup;

/**
 * A native ad: bindView renders the loaded ad into adLayout (a RelativeLayout that AdManager
 * gives it), sized designWidth x designHeight.
 */
public abstract class NativeAdAdapter extends AdAdapter {
    /**
     * These are static, so every native adapter renders at the same design size.
     */
    public static int designWidth;
    public static int designHeight;

    public ViewGroup adLayout;

    public abstract void bindView(String page);

    /** Ready for this unit id; networks that keep several units per adapter override it. */
    public boolean isReady(String adUnitId) {
        return isReady();
    }

    /**
     * Returns the layout that bindView fills. It is null until AdManager sets adLayout.
     */
    public View getNativeView() {
        return adLayout;
    }
}
