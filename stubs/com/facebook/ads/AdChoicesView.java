// Stand-in for Facebook Audience Network: the ad-choices mark beside a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
        TextView mark = new TextView(context);
        mark.setText("i");
        addView(mark);
    }
}
