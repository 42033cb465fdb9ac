/*
 * Loads one unified native ad per loadAd call through the mobile ads AdLoader and renders it into
 * the inherited adLayout. The loaded listener stores the ad, sets ready and clears loading.
 * bindView then inflates the native layout, fills headline, body, call to action, icon and media,
 * and registers them with a UnifiedNativeAdView. getNativeView hands out adLayout and clears
 * ready, so the expected order is loadAd, wait for onAdLoadSucceeded, bindView, then
 * getNativeView. Load failures and ad opens arrive through the AdListener from createAdListener
 * and are forwarded to adsListener as errors and clicks.
 */
package com.ew.sdk.nads.ad.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.DLog;
import com.ew.sdk.R;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdNative extends NativeAdAdapter{


    public UnifiedNativeAd nativeAd;

    /**
     * Runs when the loader delivers an ad. The ad replaces any earlier one in nativeAd, and the
     * video callbacks are attached whether or not the ad carries video; the missing-video case is
     * only logged.
     */
    public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener=new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
            nativeAd=ad;

            VideoController vc=nativeAd.getVideoController();
            if(!vc.hasVideoContent()){
                DLog.d("adnative_native_loadAd:  native video no ad!!! hasNativeVideoContent:"+vc.hasVideoContent());
            }

            vc.setVideoLifecycleCallbacks(videoCallbacks);

            // ready is set before onAdLoadSucceeded, so a listener that checks isReady inside that
            // callback already sees true.
            ready=true;
            loading=false;
            adsListener.onAdLoadSucceeded(adData);
        }
    };


    /**
     * Each override only delegates to the base implementation, so video start, play, pause, mute
     * and end events are received but change no state here.
     */
    public VideoController.VideoLifecycleCallbacks videoCallbacks=new VideoController.VideoLifecycleCallbacks(){
        @Override
        public void onVideoEnd() {
            super.onVideoEnd();
        }

        @Override
        public void onVideoMute(boolean b) {
            super.onVideoMute(b);
        }

        @Override
        public void onVideoPause() {
            super.onVideoPause();
        }

        @Override
        public void onVideoPlay() {
            super.onVideoPlay();
        }

        @Override
        public void onVideoStart() {
            super.onVideoStart();
        }
    };


    @Override
    public void bindView(String page) {
        // Without a loaded ad nothing is built and ready is forced false, so isReady stays false
        // until the next successful load.
        if (nativeAd == null) {
            ready=false;
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return;

        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ew_native_admob, null);

        View actionLayout=adView.findViewById(R.id.ew_adLayout);
        // The ad view is sized to the shared designWidth by designHeight and centred in its
        // RelativeLayout parent.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(NativeAdAdapter.designWidth,NativeAdAdapter.designHeight);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(buttonParams);

        // onAdShow is reported before any field is filled, so a failure in the try block below
        // produces both a show and an onAdError for the same adData.
        adsListener.onAdShow(adData);

        ImageView iconView = adView.findViewById(R.id.ew_nativeAdIcon);
        TextView titleView = adView.findViewById(R.id.ew_nativeAdTitle);
        TextView descView = adView.findViewById(R.id.ew_nativeAdDesc);
        MediaView mediaView=adView.findViewById(R.id.ew_nativeAdMedia);
        TextView installedBtn=adView.findViewById(R.id.ew_nativeAdCallToAction);
        try {
            String btn = nativeAd.getCallToAction();
            String title = nativeAd.getHeadline();
            String desc = nativeAd.getBody();

            titleView.setText(title);
            descView.setText(desc);
            installedBtn.setText(btn);

            NativeAd.Image iconImage = nativeAd.getIcon();
            DLog.d("adnative_native_iconImage is null: " +(iconImage==null));
            if(iconImage!=null){
                DLog.d("adnative_native_iconImage uri: " +iconImage.getUri());
                iconView.setImageDrawable(iconImage.getDrawable());
            }

            adView.setHeadlineView(titleView);
            adView.setIconView(iconView);
            adView.setBodyView(descView);
            // The call-to-action registered with the SDK is the ew_adLayout container rather than
            // the button text view, so the whole container acts as the click target.
            adView.setCallToActionView(actionLayout);
            adView.setMediaView(mediaView);
            adView.setNativeAd(nativeAd);

            // adLayout is cleared first, so repeated bindView calls leave only the newest ad view
            // inside it.
            adLayout.removeAllViews();
            adLayout.addView(adView);

            // Runs after setNativeAd and after the view is added, and stretches every ImageView
            // then inside the media view to fill it with FIT_XY.
            for(int i=0,len=mediaView.getChildCount();i<len;i++){
                View child=mediaView.getChildAt(i);
                if(child instanceof ImageView){
                    ((ImageView) child).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

        } catch(Exception e) {
            adsListener.onAdError(adData, "bindView error!",e );
        }

    }

    @Override
    public android.view.View getNativeView(){
        // Handing out the view consumes the loaded ad: ready drops to false, so a later isReady
        // check returns false until another load succeeds.
        ready=false;
        return adLayout;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try{
            adsListener.onAdInit(adData);

            // Video in the native ad starts muted.
            VideoOptions videoOptions=new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions=new NativeAdOptions.Builder().setVideoOptions(videoOptions).
                    build();

            AdLoader.Builder builder=new AdLoader.Builder(AppStart.mApp,adData.adId);
            builder.forUnifiedNativeAd(loadedListener);
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(createAdListener());
            AdLoader loader=builder.build();
            // onAdStartLoad is reported only after the request is issued. An exception here is
            // reported as a load error.
            loader.loadAd(AdRequestHelper.getAdRequest());
            adsListener.onAdStartLoad(adData);
        }catch(Exception e){
            DLog.e("loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Base cleanup runs first; the native ad is destroyed only if one was actually loaded.
        if(nativeAd!=null)
            nativeAd.destroy();
    }

    private AdListener createAdListener(){
        return new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }


            @Override
            public void onAdOpened() {
                adsListener.onAdClicked(adData);
            }

        };
    }

    @Override
    public String getName() {
        // All three native adapters in this package report this same name.
        return "adnative";
    }


}
