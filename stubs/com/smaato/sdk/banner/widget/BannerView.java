// Stand-in for the Smaato SDK: a banner that loads on the main thread and shows a plain placeholder;
// the impression counts once it is on screen, a tap is a click. An empty ad space id fails.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;

/**
 * Posts each load to the main thread and adds a placeholder sized to the density. The impression
 * is reported either at load or on attach, whichever comes last.
 */
public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private AutoReloadInterval autoReloadInterval = AutoReloadInterval.DEFAULT;
    private boolean loaded;

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * The interval is only stored: this stub never reloads, while the Smaato SDK reloads its
     * banners itself.
     */
    public void setAutoReloadInterval(AutoReloadInterval interval) {
        autoReloadInterval = interval;
    }

    public void loadAd(String adSpaceId, BannerAdSize size) {
        handler.post(() -> {
            if (TextUtils.isEmpty(adSpaceId)) {
                listener.onAdFailedToLoad(this, BannerError.INVALID_REQUEST);
                return;
            }
            removeAllViews();
            TextView banner = new TextView(getContext());
            banner.setText("Smaato banner " + adSpaceId);
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(0xFFEF6C00);
            banner.setOnClickListener(v -> listener.onAdClicked(this));
            int height = (int) (size.height * getResources().getDisplayMetrics().density);
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            loaded = true;
            listener.onAdLoaded(this);
            if (isAttachedToWindow()) {
                listener.onAdImpression(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            listener.onAdImpression(this);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        loaded = false;
    }
}
