// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): plain test ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads one native test ad (headline, body, call to action, icon) for its unit id. */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request goes unread in this stub, whereas the real SDK sends its settings with each
     * load.
     */
    public void loadAd(AdRequest request) {
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                if (TestAds.noFill(builder.adUnitId)) {
                    if (builder.adListener != null) builder.adListener.onAdFailedToLoad(TestAds.ERROR_CODE_INVALID_REQUEST);
                } else if (builder.nativeListener != null) {
                    builder.nativeListener.onUnifiedNativeAdLoaded(UnifiedNativeAd.testAd(builder.adListener));
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        /**
         * The options are ignored in this stub, unlike the real SDK, which applies them to the
         * native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
