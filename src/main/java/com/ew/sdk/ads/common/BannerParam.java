package com.ew.sdk.ads.common;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Sizes of a native banner: the container is as wide as the screen and as high as the banner
 * size (50, 60 or 90 dp); the icon is square and fills the height; the texts scale with it.
 */
public class BannerParam {
    public ViewGroup.LayoutParams paramIcon;
    public TextView adTitleTextView;
    public TextView adDescTextView;
    public ViewGroup.LayoutParams params;

    public static void setParam(BannerParam p) {
        // Treated as density 1 until AdSize.init has run.
        float density = AdSize.density > 0 ? AdSize.density : 1;
        int heightDp = AdSize.adSize == AdSize.AdBannerSize.ADSIZE_UNIT_728 ? 90
                : AdSize.adSize == AdSize.AdBannerSize.ADSIZE_UNIT_468 ? 60 : 50;
        // For example, 60 dp at density 2 is 120 px, used for both the container height and the
        // icon side.
        int height = (int) (heightDp * density);
        p.params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        if (p.paramIcon != null) {
            p.paramIcon.width = height;
            p.paramIcon.height = height;
        }
        // For example, a 50 dp banner gets 15 dp title text and 12 dp description text.
        if (p.adTitleTextView != null) p.adTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, heightDp * 0.3f);
        if (p.adDescTextView != null) p.adDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, heightDp * 0.24f);
    }
}
