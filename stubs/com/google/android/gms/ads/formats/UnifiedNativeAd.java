// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): plain test ads, no network.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

/** A native ad's assets; the test ad's icon is an orange square. */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract VideoController getVideoController();

    public abstract void destroy();

    /** Called by UnifiedNativeAdView when a registered asset is tapped. */
    abstract void performClick();

    /**
     * The public class has no such factory. In this stub every native ad comes from it with fixed
     * texts, and a tap after destroy() reaches no listener.
     */
    public static UnifiedNativeAd testAd(final AdListener listener) {
        final VideoController controller = new VideoController();
        return new UnifiedNativeAd() {
            private boolean destroyed;

            public String getHeadline() { return "Test Ad"; }

            public String getBody() { return "A native test ad"; }

            public String getCallToAction() { return "Install"; }

            public NativeAd.Image getIcon() {
                return new NativeAd.Image() {
                    public Drawable getDrawable() { return new ColorDrawable(Color.rgb(245, 124, 0)); }

                    public Uri getUri() { return Uri.parse("test://icon"); }
                };
            }

            public VideoController getVideoController() { return controller; }

            public void destroy() { destroyed = true; }

            void performClick() {
                if (listener != null && !destroyed) {
                    listener.onAdOpened();
                    listener.onAdLeftApplication();
                }
            }
        };
    }
}
