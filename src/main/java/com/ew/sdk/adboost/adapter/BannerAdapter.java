/*
 * Builds the view for a self-promoted ad and hands it to a listener. A medium rectangle size gets
 * a native layout with a random large image; any other size gets a banner layout with an icon
 * sized to the banner height. The size and listener must be set before loadBannerAd, because
 * loadAd reads both. Clicks open the ad's action, notify the listener and, when a data agent
 * exists, report an event. showAd is called after loading to log and report the show.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.DLog;
import com.common.utils.ImgLoader;
import com.ew.sdk.R;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.AdSize;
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

public class BannerAdapter implements AdAdapter {

    public Context context;
    public AdAdapterListener adapterListener;
    public View view;
    public AdSize adSize;
    /**
     * The ad record from the latest load; its res field is overwritten with the image the view
     * displays.
     */
    public SelfAdData adData;

    public void loadBannerAd(Context context) {
        this.context = context;
        // The context is stored before loadAd because banner inflation and click handling use it.
        this.loadAd();
    }

    public void setAdAdapterListener(AdAdapterListener adAdapterListener) {
        this.adapterListener = adAdapterListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void showAd() {
        // Does nothing if no load has produced data.
        if (adData != null) {
            try {
              DLog.d("adboost", "banner", null, "show==>" + adData.pkgname);
                // The native (medium rectangle) keeps the large image that its load set.
                if (adSize != AdSize.MEDIUM_RECTANGLE) adData.res = adData.icon;
                // The show event is reported only when SelfConstant.hasDataAgent is set.
                if (SelfConstant.hasDataAgent){
                    EventUtils.event("banner", null, "show", adData);
                }
            } catch (Exception e) {
               DLog.e(e);
            }
        }
    }

    @Override
    public void onDestroy() {
    }

    private void loadAd() {
        // native
        int layoutId = -1;
        // Any size other than MEDIUM_RECTANGLE takes the banner branch below.
        if (adSize == AdSize.MEDIUM_RECTANGLE) {
            ConditionStyle style = AdConfig.getInstance().getConditionStyleByName("native");
            if (style != null) {
                String number = style.getTemplateNumber();
                // Only "n1" is recognised; any other template falls back to the same ew_native_1
                // layout below.
                switch (number) {
                    case "n1":
                        layoutId = R.layout.ew_native_1;
                        break;
                }
            }
            if (layoutId == -1) {
                // 默认
                layoutId = R.layout.ew_native_1;
            }

            LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Without an inflater, loading stops silently and the listener is never told.
            if (null == inflater) return;
            view = inflater.inflate(layoutId, null);
            ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(mLayoutParams);

            adData = DataAdapter.getNextSelfAdData("native");
            boolean isSuccess = false;
            SelfImageInfo imageInfo = null;
            if (adData != null) {
                // The native ad needs a large image of type "l"; a record without one counts as no
                // fill.
                imageInfo = adData.getRandomImageByType("l");
                if(imageInfo != null){
                    isSuccess = true;
                }
            }
            if (!isSuccess) {
                if (adapterListener != null) {
                    adapterListener.onAdError(this, AdError.NO_FILL);
                }
                return;
            }
            TextView adTitle = view.findViewById(R.id.ew_adTitle);
            TextView adDesc = view.findViewById(R.id.ew_adDesc);
            ImageView adMedia = view.findViewById(R.id.ew_adMedia);
            TextView adAction = view.findViewById(R.id.ew_adAction);

            if (adTitle != null) {
                adTitle.setText(adData.title);
            }
            if (adDesc != null) {
                adDesc.setText(adData.sdesc);
            }
            if (adMedia != null) {
                if (adData != null) {
                    // 替换成background上的大图
                    adData.res = imageInfo.imgurl;
                    ImgLoader.getInstance().loadImg(Constant.getUrlResource(Constant.currentDomain, imageInfo.imgurl), adMedia);
                }
            }
            if (adAction != null) {
                // Picks one of the two action labels, each with even odds.
                if (new Random().nextInt(2)==0){
                    adAction.setText(R.string.ew_play_now);
                }else{
                    adAction.setText(R.string.ew_start_now);
                }
                adAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick();
                    }
                });
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });
        } else {
            // banner
            adData = DataAdapter.getNextSelfAdData("banner");
            // No banner record means NO_FILL, reported before any view is inflated.
            if (adData == null){
                if (adapterListener != null) {
                    adapterListener.onAdError(this, AdError.NO_FILL);
                }
                return;
            }

            ConditionStyle style = AdConfig.getInstance().getConditionStyleByName("banner");
            if (style != null) {
                String number = style.getTemplateNumber();
                switch (number) {
                    case "b1":
                        layoutId = R.layout.ew_banner_1;
                        break;
                }
            }
            if (layoutId == -1) {
                // 默认
                layoutId = R.layout.ew_banner_1;
            }

            view = View.inflate(context, layoutId, null);
            ImageView iconImage = view.findViewById(R.id.ew_adIcon);
            TextView adTitle = view.findViewById(R.id.ew_adTitle);
            TextView adDesc = view.findViewById(R.id.ew_adDesc);
            TextView adAction = view.findViewById(R.id.ew_adAction);

            try {
                if (iconImage != null) {
                    adData.res = adData.icon;
                    ImgLoader.getInstance().loadImg(adData.iconurl, iconImage);
                    // An exception in this block, such as a failed layout-params cast, is logged
                    // and the view is still delivered below.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
                    if (layoutParams != null) {
                        int bannerHeight = adSize.getHeightInPixels(context);
                        // A 20% margin is taken from the banner height; for example, 50 px gives a
                        // margin of 10, a 40 px icon and 5 px on each side, which fills the 50 px
                        // exactly.
                        int margin = (int) ((double)bannerHeight * 0.2);
                        int iconSize = bannerHeight - margin;
                        layoutParams.height = layoutParams.width = iconSize;
                        layoutParams.setMargins(margin /2, margin /2, margin /2, margin /2);
                    }
                }

                if (adTitle != null) {
                    adTitle.setText(adData.title);
                }
                if (adDesc != null) {
                    adDesc.setText(adData.sdesc);
                }
                if (adAction != null) {
                    if (new Random().nextInt(2)==0){
                        adAction.setText(R.string.ew_play_now);
                    }else{
                        adAction.setText(R.string.ew_start_now);
                    }
                    adAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClick();
                        }
                    });
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick();
                    }
                });
            } catch (Exception e) {
                DLog.e("loadad e ", e);
            }
        }
        // Without a listener the view is built but never delivered.
        if (adapterListener != null) {
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // The view is detached from any previous parent first, so the listener can add
                    // it to a new container.
                    ViewGroup parentView = (ViewGroup) view.getParent();
                    if (parentView != null){
                        parentView.removeView(view);
                    }
                    adapterListener.onAdLoaded(BannerAdapter.this, view);
                }
            });
        }
    }

    /**
     * Does nothing if no ad was loaded; otherwise it opens the action, then notifies the listener,
     * then reports the click event.
     */
    private void handleClick() {
        if (adData != null) {
          DLog.d("adboost", "banner", null, "click==>" + adData.pkgname);
            ActionUtils.gotoAction(context, adData, "banner");

            if (adapterListener != null) {
                adapterListener.onAdClicked(this);
            }

            if (SelfConstant.hasDataAgent){
                EventUtils.event("banner", null, "click", adData);
            }
        }
    }
}
