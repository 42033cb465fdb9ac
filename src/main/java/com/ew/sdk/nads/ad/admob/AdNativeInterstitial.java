/*
 * Shows a unified native ad as a full-screen interstitial inside a dialog. loadAd requests the ad
 * with muted video, and the loaded listener stores it, attaches video callbacks and sets ready.
 * show rebuilds the view through updateAdView, choosing a landscape, tablet-portrait or
 * phone-portrait layout. It wires touch handling and the close button in refreshAction, then opens
 * an ADDialog over BaseAgent.currentActivity and clears ready. closeAd, reached from the close
 * button or the back key, detaches the view, dismisses the dialog, destroys the ad and reports
 * onAdClosed.
 */
package com.ew.sdk.nads.ad.admob;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.ew.sdk.R;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdNativeInterstitial extends InterstitialAdAdapter {


    public UnifiedNativeAd nativeAd;
    public UnifiedNativeAdView adView;
    /**
     * Wall-clock time in milliseconds at which show was last called.
     */
    public long shownTime;
    public ViewGroup rootLayout;
    public MediaView mediaView;

    public ImageView iconView;
    public TextView closeView;
    public View buttonLayout;
    public View closeButton;

    public ADDialog dialog;
    /**
     * Set by touches on the media, icon and button areas, and cleared by the root layout's touch
     * listener on the next ACTION_DOWN that reaches it.
     */
    public boolean pendingTouch=false;

    /**
     * The delivered ad replaces nativeAd, video callbacks are attached even when there is no
     * video, and ready is set before onAdLoadSucceeded so isReady is already true inside that
     * callback.
     */
    public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener=new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
            nativeAd=ad;

            VideoController vc=nativeAd.getVideoController();
            if(!vc.hasVideoContent()){
                DLog.d("adnative_Interstitial_loadAd:  AdnativeInterstitial video no ad!!! hasInterstitialVideoContent:"+vc.hasVideoContent());
            }

            vc.setVideoLifecycleCallbacks(videoCallbacks);

            ready=true;
            loading=false;
            adsListener.onAdLoadSucceeded(adData);
        }
    };



    /**
     * Each override only delegates to the base implementation, so video events are received but
     * change no state here.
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

    /**
     * Each step checks its own precondition, so finish also runs when nothing was shown. The view
     * is detached only if it has a parent, the dialog is dismissed only if it is showing, and
     * dismiss failures are logged rather than thrown.
     */
    public void finish(){
        if(adView!=null&&adView.getParent()!=null)
            ((ViewGroup)adView.getParent()).removeView(adView);

        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }catch(Exception e){
            DLog.e("finish error", e);
        }
    }


    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try{
            adsListener.onAdInit(adData);
            VideoOptions videoOptions=new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions=new NativeAdOptions.Builder().setVideoOptions(videoOptions).
                    build();

            AdLoader.Builder builder=new AdLoader.Builder(AppStart.mApp,adData.adId);
            builder.forUnifiedNativeAd(loadedListener);
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(createAdListener());
            AdLoader loader=builder.build();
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
        // Tearing down the adapter only removes the view and dialog; it neither destroys the
        // native ad nor reports onAdClosed, which only closeAd does.
        try {
            finish();
        }catch(Exception e){
            DLog.e("onDestroy error", e);
        }
    }

    public void refreshAction() {
        // Android passes a touch to a child's listeners first and hands it up to the root only if
        // nothing below consumed it. This listener swallows every event except an ACTION_DOWN that
        // arrives with pendingTouch set; that one is let through once and the flag is reset.
        // Example: a tap on the icon sets pendingTouch, and if the icon does not consume it the
        // root sees ACTION_DOWN with pendingTouch true and returns false. A later tap on blank
        // root space finds pendingTouch false and is swallowed.
        adView.findViewById(R.id.ew_rootLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if(ev.getAction()==MotionEvent.ACTION_DOWN){
                    if(pendingTouch){
                        pendingTouch=false;
                        return false;
                    }
                }
                return true;
            }
        });

        // Returning false lets the event continue to the view's own handling while recording that
        // the touch started inside an ad asset area.
        mediaView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                pendingTouch=true;
                return false;
            }
        });

        iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                pendingTouch=true;
                return false;
            }
        });

        buttonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                pendingTouch=true;
                return false;
            }
        });

        // The close button is shown and the separate close text view is hidden; a click on the
        // button closes the ad.
        closeButton.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

    }

    @Override
    public void show(String page) {
        // The page is stored on adData before the view is built, so the onAdShow report below
        // carries it.
        adData.page=page;
        shownTime = System.currentTimeMillis();

        updateAdView();
        // Only a ready ad with a built layout is displayed; otherwise show returns without opening
        // a dialog or reporting anything.
        if (isReady() && rootLayout!=null) {
            refreshAction();

            dialog=new ADDialog(BaseAgent.currentActivity,R.style.ew_dialog);
            // The whole rebuilt rootLayout fills the dialog.
            dialog.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            dialog.show();
            // ready is cleared once the dialog is up, so the same loaded ad is not shown twice.
            ready = false;
            adsListener.onAdShow(adData);
        }
    }

    public void updateAdView() {
        if (nativeAd == null) {
            ready=false;
            return;
        }

        // rootLayout is recreated before the inflater check, so a null inflater leaves an empty
        // container behind.
        rootLayout=new RelativeLayout(AppStart.mApp);

        LayoutInflater layoutInflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null)
            return;

        // Landscape uses one layout, while portrait picks a tablet or phone layout and then passes
        // it through InterstitialAdAdapter.setImageWidth. For any other orientation value, adView
        // keeps what it held from an earlier call.
        int orient = AdSize.getOrientation();
        if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            adView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.ew_interstitial_l_admob, null);
        } else if (orient == Configuration.ORIENTATION_PORTRAIT) {
            if(DeviceUtils.isPad(AppStart.mApp)){
                adView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.ew_interstitial_p_admob_4, null);
            }else {
                adView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.ew_interstitial_p_admob_2, null);
            }

            InterstitialAdAdapter.setImageWidth(adView);
        }

        // Pins the close button to the left edge of its RelativeLayout parent at its natural size.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        closeButton= adView.findViewById(R.id.ew_closeBtn);
        closeButton.setLayoutParams(buttonParams);
        closeView=adView.findViewById(R.id.ew_nativeAdClose);

        iconView = adView.findViewById(R.id.ew_nativeAdIcon);
        TextView titleView = adView.findViewById(R.id.ew_nativeAdTitle);
        TextView descView = adView.findViewById(R.id.ew_nativeAdDesc);
        mediaView=adView.findViewById(R.id.ew_nativeAdMedia);
        TextView installedBtn=adView.findViewById(R.id.ew_nativeAdCallToAction);
        buttonLayout=adView.findViewById(R.id.ew_buttonLayout);

        try {
            String btn = nativeAd.getCallToAction();
            String title = nativeAd.getHeadline();
            String desc = nativeAd.getBody();

            titleView.setText(title);
            NativeAd.Image iconImage = nativeAd.getIcon();
            DLog.d("adnative_interstitial_iconImage is null: " +(iconImage==null));
            if(iconImage!=null){
                DLog.d("adnative_interstitial_iconImage uri: " +iconImage.getUri());
                iconView.setImageDrawable(iconImage.getDrawable());
            }


            descView.setText(desc);
            installedBtn.setText(btn);

            adView.setHeadlineView(titleView);
            adView.setIconView(iconView);
            adView.setBodyView(descView);
            // The ew_adLayout container, not the button text, is registered as the call-to-action
            // view.
            adView.setCallToActionView(adView.findViewById(R.id.ew_adLayout));
            adView.setMediaView(mediaView);

            adView.setNativeAd(nativeAd);

            rootLayout.removeAllViews();
            rootLayout.addView(adView);

            // Runs after setNativeAd and stretches each ImageView then inside the media view with
            // FIT_XY.
            for(int i=0,len=mediaView.getChildCount();i<len;i++){
                View child=mediaView.getChildAt(i);
                if(child instanceof ImageView){
                    ((ImageView) child).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

        } catch (Exception e) {
            // Binding errors are only logged, and ready is not changed here.
            DLog.e("updateAdView error", e);
        }

    }

    public void closeAd(){
        // The view is detached and the dialog dismissed before the ad is destroyed, and onAdClosed
        // is reported last.
        finish();

        if(nativeAd!=null)
            nativeAd.destroy();

        adsListener.onAdClosed(adData);
    }

    private AdListener createAdListener(){
        return new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Clears both flags and forwards the numeric code as the error text, with no
                // exception attached.
                ready = false;
                loading = false;
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }

           @Override
            public void onAdOpened() {
                // An opened ad is reported as a click.
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public String getName() {
        return "adnative";
    }

    /** inner class. **/

    public class ADDialog extends Dialog{

        public ADDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        /**
         * A back press goes through closeAd, so it detaches the view, destroys the ad and reports
         * onAdClosed like the close button, instead of only dismissing the dialog.
         */
        @Override
        public void onBackPressed() {
            closeAd();
        }
    }

}
