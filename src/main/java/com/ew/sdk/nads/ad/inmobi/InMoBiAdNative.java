/*
 * Wraps an InMobi native ad as a NativeAdAdapter. loadAd builds an InMobiNative for the current
 * activity and starts a request, and the listener from createEventListener sets the inherited
 * loading and ready flags and forwards results to adsListener. bindView then takes the loaded ad;
 * if it is ready, showAd inflates a layout, fills it with the ad's content, wires click listeners
 * chosen by AdClick and puts it into adLayout. A request in flight is held in pendingNativeAd and
 * moves into nativeAd only on bindView, so a new load does not replace the ad being shown. Clicks
 * on wired views report to InMobi and open its landing page.
 */
package com.ew.sdk.nads.ad.inmobi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.DLog;
import com.common.utils.ImgLoader;
import com.ew.sdk.R;
import com.ew.sdk.ads.common.AdClick;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMoBiAdNative extends NativeAdAdapter implements View.OnClickListener{
    public final String TAG = "InMoBiAdNative";
    public InMobiNative nativeAd = null;
    /**
     * Holds the ad of the latest load until bindView moves it into nativeAd; loadAd drops any
     * earlier one first.
     */
    public InMobiNative pendingNativeAd = null;
    public String placementId;

    public ViewGroup adView;
    public LinearLayout rootLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public ImageView mediaView;
    public RelativeLayout viewContainer;
    public TextView ctaView;

    public boolean clickPending;

    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public void loadAd() {
        if (pendingNativeAd != null) {
            pendingNativeAd = null;
        }
        if (BaseAgent.currentActivity != null) {
            if (!InMoBiAdSdk.init) {
                InMoBiAdSdk.initAd();
            }
            // The placement id is the second underscore-separated part of adId, e.g. "a_12345_b"
            // gives 12345; with no underscore the id from an earlier load is reused.
            String[] parts = adData.adId.split("_");
            if (parts.length > 1)
                placementId = parts[1];
            long pid = Long.parseLong(placementId);
            // Without a current activity no ad is created, and the try block below ends the load
            // as an error.
            pendingNativeAd = new InMobiNative(BaseAgent.currentActivity, pid, createEventListener());
        }

        //Start Load Ad
        try {
            if (pendingNativeAd != null) {
                pendingNativeAd.setDownloaderEnabled(true);
                // The start is reported before the request is sent, and loading is set only once
                // load() has returned without throwing.
                adsListener.onAdStartLoad(adData);
                //Load request with this call
                pendingNativeAd.load();
                loading = true;
            } else {
                adsListener.onAdError(adData, "InMoBiAdNative start load error, no activity", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdNative start load error", e);
        }
    }

    /**
     * Returns the flag set by onAdLoadSucceeded; bindView clears it when it starts showing, as do
     * the failure, impression, full-screen and leave-app callbacks.
     */
    @Override
    public boolean isReady() {
        if (ready) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View view) {

        // A click on the root layout returns here, so it never reports a click to InMobi.
        if (view == rootLayout) {
            if (clickPending) clickPending = false;
            return;
        }

        // clickPending is set when the view is viewContainer and cleared at once, so it is false
        // after this block and any non-root click goes on to the report below.
        View[] clickViews = new View[]{viewContainer};
        for (View clickView : clickViews) {
            if (view != null && view == clickView) {
                clickPending = true;
                break;
            }
        }
        if (clickPending) {
            clickPending = false;
        }

        if (nativeAd != null) nativeAd.reportAdClickAndOpenLandingPage();
    }


    @Override
    public void bindView(String currentPageName) {
        // The page is recorded first, so the adData passed to later listener calls carries it.
        this.adData.page = currentPageName;
        if (nativeAd != null) {
            nativeAd = null;
        }
        // The pending ad becomes the bound ad and pending is cleared, so a second bindView without
        // a new load finds nativeAd null and shows nothing.
        nativeAd = pendingNativeAd;
        pendingNativeAd = null;
        if (nativeAd != null && nativeAd.isReady()) {
            if (ready) {
                // ready is cleared before showAd so one load is shown at most once; if the SDK
                // says ready but the flag is false, e.g. after an impression, nothing is shown.
                ready = false;
                if (DLog.isDebug()) DLog.d(TAG + " show native");
                showAd();
            }
        } else {
            if (DLog.isDebug()) DLog.d(TAG + " inMobiNative=null");
        }

    }


    /**
     * Creates the listener that tracks the native ad's load, show and click state.
     */
    private NativeAdEventListener createEventListener() {
        // A new listener is made for each InMobiNative, and every one writes this adapter's shared
        // ready and loading flags and reports through adsListener.
        return new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdLoadSucceeded");
                loading = false;
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            }


            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                loading = false;
                ready = false;
                String errorMsg = InMoBiAdSdk.getErrorMsg(inMobiAdRequestStatus);
                if (DLog.isDebug()) DLog.e(TAG + " onAdLoadFailed,error:" + errorMsg);
                // A failed load is reported through onAdNoFound; the status text is only logged.
                adsListener.onAdNoFound(adData);
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdFullScreenDisplayed");
                loading = false;
                ready = false;
            }

            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdImpressed");
                loading = false;
                ready = false;
                // An impression clears ready, so rebinding the same ad shows nothing until a new
                // load succeeds.
                adsListener.onAdShow(adData);
            }


            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onUserWillLeaveApplication");
                loading = false;
                ready = false;
            }


            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdClicked");
                adsListener.onAdClicked(adData);
            }


            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdFullScreenDismissed");
                loading = false;
                ready = false;
            }


            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdStatusChanged");
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdFullScreenWillDisplay");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                if (DLog.isDebug()) DLog.d(TAG + " onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (DLog.isDebug()) DLog.d(TAG + " onRequestPayloadCreationFailed");
            }

        };
    }

    private void addClickListeners() {
        DLog.d(TAG + "__addViewListener  to  view add Listener...");
        AdClick adClick = AdClick.getInstance();
        //add view listener
        int type;
        // clickCtrl picks which views take clicks; without an AdClick instance type 4 is used.
        if (adClick != null)
            type = adClick.clickCtrl("inmobi", "native");
        else
            type = 4;

        switch (type) {

            case 0: {
                // type 0 is handled like type 5, without the root layout listener
                type = 5;
            }
            break;

            // Every type other than 0, including unknown values, gives the root layout a listener,
            // and onClick reports nothing for taps on it.
            default: {
                //view adlayout
                rootLayout.setOnClickListener(this);
            }
            break;
        }

        // Wires views per type: 1 the CTA and media, 2 the container and CTA, 3 media, icon and
        // CTA, 4 container, icon, media and CTA, and 5 those plus title and description; other
        // values wire none of them.
        switch (type) {

            case 1: {
                ctaView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
            }
            break;

            case 2: {
                viewContainer.setOnClickListener(this);
                ctaView.setOnClickListener(this);
            }
            break;
            case 3: {
                mediaView.setOnClickListener(this);
                iconView.setOnClickListener(this);
                ctaView.setOnClickListener(this);

            }
            break;
            case 4:
            case 5: {
                viewContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
            }
            // Case 5 adds the text views, then control falls through to default, which only
            // breaks.
            if (type == 5) {
                titleView.setOnClickListener(this);
                descView.setOnClickListener(this);
            }

            default:
                break;
        }


    }

    /**
     * The views must be inflated before they are filled, wired and attached; an exception at any
     * step is reported through onAdError as a show error.
     */
    private void showAd() {
        try {
            initView();
            assignView();
            addClickListeners();
            addViewToLayout();
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdNative show error", e);
        }
    }


    private void initView() {

        // Inflates through the application context; with no inflater the method returns and the
        // view fields keep their earlier values.
        LayoutInflater mInflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater == null) return;
        DLog.d(TAG + "__initView...");
        adView = (ViewGroup) mInflater.inflate(R.layout.ew_native_2, null);
        // The ad view takes the inherited design size and is centered in a RelativeLayout parent.
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(designWidth, designHeight);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(viewParams);

        rootLayout = adView.findViewById(R.id.ew_rootLayout);
        iconView = adView.findViewById(R.id.ew_nativeAdIcon);
        titleView = adView.findViewById(R.id.ew_nativeAdTitle);
        descView = adView.findViewById(R.id.ew_nativeAdDesc);
        mediaView = adView.findViewById(R.id.ew_nativeAdMedia);
        viewContainer = adView.findViewById(R.id.ew_view);
        ctaView = adView.findViewById(R.id.ew_nativeAdCallToAction);
    }

    private void assignView() {
        // Content is filled only while the bound ad is still ready; otherwise the inflated layout
        // is attached without ad content.
        if (nativeAd == null || !nativeAd.isReady()) return;
        DLog.d(TAG + "__assignView get to view add Content...");
        String title = nativeAd.getAdTitle();
        String desc = nativeAd.getAdDescription();
        String ctaText = nativeAd.getAdCtaText();
        String iconUrl = nativeAd.getAdIconUrl();


        // The primary view width is 320 density-independent pixels in pixels, e.g. density 2.0
        // gives 640.
        int width = (int) (AdSize.density * 320.0F);
        View topView = nativeAd.getPrimaryViewOfWidth(BaseAgent.currentActivity, viewContainer, adView, width);
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.addView(topView);

        //adView
        titleView.setText(title);
        descView.setText(desc);
        ctaView.setText(ctaText);
        ImgLoader.getInstance().loadImg(iconUrl, iconView);
        // The same icon URL is loaded into both the icon and the media image views.
        ImgLoader.getInstance().loadImg(iconUrl, mediaView);

    }

    private void addViewToLayout() {
        // Replaces whatever adLayout holds; with no adLayout the view is built but never attached.
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(adView);
            DLog.d(TAG + "__addView...");
        }
    }


}
