// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): plain test ads, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner: when loaded it shows a coloured "Test Ad" box of its size; a tap opens the ad
 * (opened, then left application).
 */
public class AdView extends FrameLayout {
    private AdListener listener;
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                if (TestAds.noFill(adUnitId)) {
                    if (listener != null) listener.onAdFailedToLoad(TestAds.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                removeAllViews();
                float density = getResources().getDisplayMetrics().density;
                View creative = TestAds.creative(getContext(), "Test Ad", Color.rgb(56, 142, 60));
                creative.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && !paused) {
                            listener.onAdOpened();
                            listener.onAdLeftApplication();
                        }
                    }
                });
                addView(creative, new LayoutParams(adSize.width < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.width * density),
                        (int) (adSize.height * density)));
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void pause() {
        // Here pausing only blocks tap callbacks; the real banner also stops refreshing.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Drops the creative and the listener; the view is not used again. */
    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
