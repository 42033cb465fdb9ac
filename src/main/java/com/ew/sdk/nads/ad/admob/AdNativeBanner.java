/*
 * Serves a unified native ad as a banner. loadAd starts an AdLoader request whose loaded listener
 * stores the ad, sets ready and clears loading. getBannerView then rebuilds the banner through
 * updateAdView and returns bannerLayout. updateAdView inflates the banner layout, sizes the icon
 * and container through BannerParam, and binds headline, body, icon and call to action to a
 * UnifiedNativeAdView. It marks the ad consumed by clearing ready. Load failures and opens come
 * back through createAdListener.
 */
package com.ew.sdk.nads.ad.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.ew.sdk.R;
import com.ew.sdk.ads.common.BannerParam;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdNativeBanner extends BannerAdAdapter {

    public RelativeLayout bannerLayout;

    public UnifiedNativeAd nativeAd;

    /**
     * Stores the delivered ad and marks it ready; no video options or video callbacks are set for
     * the banner, unlike the other two adapters.
     */
    public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener=new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
            nativeAd=ad;


            ready=true;
            loading=false;
            adsListener.onAdLoadSucceeded(adData);
        }
    };



    @Override
    public View getBannerView() {
        // A fresh banner is built on every call; if no ad is loaded, bannerLayout keeps its
        // previous value, which is null before the first build.
        updateAdView();
        return bannerLayout;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try{
            adsListener.onAdInit(adData);
            AdLoader.Builder builder=new AdLoader.Builder(AppStart.mApp, adData.adId);
            builder.forUnifiedNativeAd(loadedListener);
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


    public void updateAdView() {
        // With no ad loaded, ready is forced false and bannerLayout is left untouched.
        if (nativeAd == null) {
            ready=false;
            return;
        }

        // A new container is created on each call, so a view returned by an earlier getBannerView
        // is not reused.
        bannerLayout=new RelativeLayout(AppStart.mApp);

        LayoutInflater layoutInflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null)
            return;
        UnifiedNativeAdView adView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.ew_banner_admob, null);

        /** set views' sizes. **/
        ImageView iconImage = adView.findViewById(R.id.ew_adIconImageView);

        TextView titleView = adView.findViewById(R.id.ew_adTitleTextView);
        TextView descView = adView.findViewById(R.id.ew_adDescTextView);

        // The icon's layout params and the two text views are handed to BannerParam.setParam.
        // Afterwards param.paramIcon and param.params are applied to the icon and to the banner
        // container.
        BannerParam param=new BannerParam();
        param.paramIcon=iconImage.getLayoutParams();

        param.adTitleTextView=titleView;
        param.adDescTextView=descView;

        BannerParam.setParam(param);

        iconImage.setLayoutParams(param.paramIcon);

        bannerLayout.setLayoutParams(param.params);

        /** end setting . **/
        if (adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);


        ImageView iconView = adView.findViewById(R.id.ew_adIconImageView);
        TextView titleTextView = adView.findViewById(R.id.ew_adTitleTextView);
        TextView descTextView = adView.findViewById(R.id.ew_adDescTextView);
        TextView actionView = adView.findViewById(R.id.ew_installBtn);

        // On tablets the call-to-action text is set to six ems wide.
        if(DeviceUtils.isPad(AppStart.mApp)) {
            actionView.setEms(6);
        }

        try {
            String actionBtn = nativeAd.getCallToAction();
            String title = nativeAd.getHeadline();
            String desc = nativeAd.getBody();
            NativeAd.Image icon = nativeAd.getIcon();
            DLog.d("adnative_banner_iconImage is null: " + (icon == null));
            if(icon!=null){
                DLog.d("adnative_banner_iconImage uri: " +icon.getUri());
                iconView.setImageDrawable(icon.getDrawable());
            }

            titleTextView.setText(title);
            descTextView.setText(desc);
            actionView.setText(actionBtn);

            adView.setHeadlineView(titleTextView);
            adView.setIconView(iconView);
            adView.setBodyView(descTextView);
            adView.setCallToActionView(actionView);
            adView.setNativeAd(nativeAd);

            bannerLayout.removeAllViews();
            bannerLayout.addView(adView);

            // Once bound, the ad counts as consumed: ready goes false, so isReady reports false
            // until the next load even though the view is still on screen.
            loading = false;
            ready = false;
        } catch (Exception e) {
            // Binding failures are only logged; adsListener receives no error from this path.
            DLog.e("updateAdView error", e);
        }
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
                DLog.d("ADUNativeBanner onAdOpened");
                // An open also clears ready before it is reported as a click.
                ready = false;
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public String getName() {
        return "adnative";
    }
}
