// Stand-in for Facebook Audience Network: a banner that shows a plain placeholder once loaded; the
// impression is logged when it is on screen, a tap is a click.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize size;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdService.load(this, placementId, false, null, listener, this::loaded);
    }

    public void loadAdFromBid(String payload) {
        AdService.load(this, placementId, true, payload, listener, this::loaded);
    }

    private void loaded() {
        removeAllViews();
        // The banner is a text placeholder in this stub, whereas Audience Network renders the
        // creative it was served.
        TextView banner = AdService.placeholder(getContext(), "Banner ad " + placementId);
        banner.setOnClickListener(v -> listener.onAdClicked(this));
        int height = (int) (size.height * getResources().getDisplayMetrics().density);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        loaded = true;
        impressionLogged = false;
        listener.onAdLoaded(this);
        logImpression();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void logImpression() {
        if (loaded && !impressionLogged && isAttachedToWindow()) {
            impressionLogged = true;
            listener.onLoggingImpression(this);
        }
    }
}
