/*
 * Builds a native ad view, filling title, description, image and call-to-action from the next
 * native record and one of its images of type "l". loadNativeAd checks network and data, then
 * buildView inflates the layout, fills and wires it, and posts onAdLoaded on BaseAgent.HANDLER.
 * showAd logs the show event separately and is left for the host to call. performClick opens the
 * record's action through ActionUtils, reports the click and logs it. adData and info are set by
 * buildView and read by showAd and performClick.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.ImgLoader;
import com.ew.sdk.R;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.AdConfig;
import com.ew.sdk.adboost.model.ConditionStyle;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfImageInfo;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.Constant;

import java.util.Random;

public class NativeAdapter implements AdAdapter {

    public AdAdapterListener listener;
    public SelfAdData adData;
    public SelfImageInfo info;
    public View adView;

    public static boolean hasNative(){
        return DataAdapter.hasAdDataByType("native");
    }

    public void loadNativeAd() {
        if (DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (hasNative()){
                buildView();
            }else {
                if (listener != null) {
                    listener.onAdError(this, AdError.NO_FILL);
                }
            }
        } else {
            if (listener != null) {
                listener.onAdError(this, AdError.NETWORK_ERROR);
            }
        }
    }

    public void showAd(){
        if (adData != null) {
            try {
                DLog.d("adboost", "native", null, "show==>" + adData.pkgname);
                if (SelfConstant.hasDataAgent){
                    // res is set to the image url only when the data agent is on, just before the
                    // show event.
                    adData.res = info.imgurl;
                    EventUtils.event("native", null, "show", adData);
                }
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    private void buildView() {

        // -1 marks no layout chosen; a found style sets ew_native_1 after the switch, and a
        // missing style reaches the fallback below, so both end on ew_native_1.
        int layoutId = -1;
        ConditionStyle conditionStyle = AdConfig.getInstance().getConditionStyleByName("native");
        if (conditionStyle != null) {
            String value = conditionStyle.getTemplateNumber();
            switch (value) {
                case "n1":
                    break;
            }
            layoutId = R.layout.ew_native_1;
        }

        if (layoutId == -1) {
            layoutId = R.layout.ew_native_1;
        }

        // If the inflater service is null the method returns with no callback at all.
        LayoutInflater layoutInflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return;
        }
        // Inflating with a null root gives the view no layout params, so they are set right after.
        adView = layoutInflater.inflate(layoutId, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(layoutParams);

        // The view is inflated before the record is checked, so a NO_FILL result discards it.
        adData = DataAdapter.getNextSelfAdData("native");
        boolean getData = false;
        if (adData != null) {
            // A record without an image of type "l" counts the same as no record, ending in
            // NO_FILL.
            info = adData.getRandomImageByType("l");
            if(info != null){
                getData = true;
            }
        }

        if (!getData){
            if (listener != null) {
                listener.onAdError(this, AdError.NO_FILL);
            }
            return;
        }

        TextView adTitle = adView.findViewById(R.id.ew_adTitle);
        TextView adDesc = adView.findViewById(R.id.ew_adDesc);
        ImageView adMedia = adView.findViewById(R.id.ew_adMedia);
        TextView adAction = adView.findViewById(R.id.ew_adAction);

        if (adTitle != null) {
            adTitle.setText(adData.title);
        }
        if (adDesc != null) {
            adDesc.setText(adData.sdesc);
        }
        if (adMedia != null && adData != null && info != null) {
            adData.res = info.imgurl;
            // The full image url comes from Constant.getUrlResource with currentDomain and the
            // relative imgurl.
            ImgLoader.getInstance().loadImg(Constant.getUrlResource(Constant.currentDomain, info.imgurl), adMedia);
        }

        if (adAction != null) {
            // nextInt(2) yields 0 or 1, so each label is picked about half the time.
            if (new Random().nextInt(2)== 0){
                adAction.setText(R.string.ew_play_now);
            }else {
                adAction.setText(R.string.ew_start_now);
            }
            adAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
            // The configured color is stored without "#": "FF0000" becomes "#FF0000"; a value
            // parseColor rejects throws, is logged, and the default stays.
            int defaultColor = Color.parseColor("#4CBE99");
            try{
                if(!TextUtils.isEmpty(AdConfig.getInstance().native_btn_color)){
                    defaultColor = Color.parseColor("#" + AdConfig.getInstance().native_btn_color);
                }
            }catch (Exception e){
                DLog.e(e);
            }
            adAction.setBackgroundColor(defaultColor);
        }
        // The whole view is clickable as well as the button; both go to performClick.
        adView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                performClick();
            }
        });

        // Without a listener nothing is posted, so the built view is never handed out.
        if (listener != null) {
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // A View with a parent cannot be added elsewhere, so it is detached before
                    // being handed to the listener.
                    ViewGroup vGroup = (ViewGroup) adView.getParent();
                    if (vGroup != null) {
                        vGroup.removeView(adView);
                    }
                    listener.onAdLoaded(NativeAdapter.this, adView);
                }
            });
        }
    }

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;

    }

    private void performClick() {
        try {
            if (adData != null) {
                DLog.d("adboost", "native", null, "click==>" + adData.pkgname);
                // Unlike the icon adapter, the action is started from the application object, not
                // the current activity.
                ActionUtils.gotoAction(AppStart.mApp, adData, "native");
                if (listener != null) {
                    listener.onAdClicked(NativeAdapter.this);
                }
                // res is set to the chosen image url after the click callback and before the click
                // event.
                adData.res = info.imgurl;
                if (SelfConstant.hasDataAgent){
                    EventUtils.event("native", null, "click", adData);
                }
            }
        } catch (Exception e) {
            DLog.e("adClick e", e);
        }
    }
    @Override
    public void onDestroy() {

    }
}
