/*
 * Loads a self-served icon ad into an ImageView and reports the outcome through the listener.
 * loadIconAd checks the network and icon data, then showIcon takes the next icon record, loads its
 * image, wires clicks and posts onAdLoaded onto BaseAgent.HANDLER. A click goes to performClick,
 * which uses ConditionUtils.iconTemplate to choose between opening AdActivity with the record and
 * handing the record to ActionUtils, then reports the click and logs an event. adIconClick routes
 * a fresh record the same way without any view or listener. loadIconAd must set context before
 * showIcon builds the view.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.ImgLoader;
import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.utils.ConditionUtils;

public class IconAdapter implements AdAdapter {

    public AdAdapterListener listener;
    public ImageView iconView;
    public Context context;
    public SelfAdData adData;

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }


    /**
     * 判断是否存在ICON广告
     */
    public static boolean hasIcon() {
        // Asks DataAdapter whether any icon-type self ad exists, passing null as the second
        // argument.
        return DataAdapter.hasSelfAd("icon", null);
    }

    public void loadIconAd(Context context) {
        this.context = context;
        // The network check uses the application object, not the context passed in, and when
        // offline it reports NETWORK_ERROR without touching any ad data.
        if (DeviceUtils.isNetworkAvailable(AppStart.mApp)) {

            if (hasIcon()) {
                showIcon();
            } else {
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

    private void showIcon() {
        try {
            // The view is created before the record is fetched, so on NO_FILL it is simply
            // dropped.
            iconView = new ImageView(context);
            // The record stored here is the one performClick later reads, so a later showIcon call
            // also changes what an earlier view's click acts on.
            adData = DataAdapter.getNextSelfAdData("icon");
            if (adData == null) {
                if (listener != null) {
                    listener.onAdError(this, AdError.NO_FILL);
                }
                return;
            }
            if (iconView != null) {
                // res is set to the icon field before logging and events, while the image itself
                // is loaded from iconurl.
                adData.res = adData.icon;
                if (DLog.isDebug()) {
                    DLog.d("adboost", "icon", null, "show " + adData.pkgname);
                }
                ImgLoader.getInstance().loadImg(adData.iconurl, iconView);
            }
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iconView.setLayoutParams(param);
            iconView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
            // With no listener nothing is posted, so there is no detach, no loaded callback and no
            // show event, although the view was built.
            if (listener != null) {
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // A View that already has a parent cannot be added to another one, so it
                        // is detached first and the host can attach it again.
                        ViewGroup vGroup = (ViewGroup) iconView.getParent();
                        if (vGroup != null) {
                            vGroup.removeView(iconView);
                        }
                        if (adData != null) {
                            try {
                                DLog.d("adboost", "icon", null, "show==>" + adData.pkgname);
                                listener.onAdLoaded(IconAdapter.this, iconView);

                                if (SelfConstant.hasDataAgent) {
                                    EventUtils.event("icon", null, "show", adData);
                                }
                            } catch (Exception e) {
                                DLog.e(e);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception here is only logged, so the listener gets neither a loaded nor an
            // error callback.
            DLog.e("cache Icon error", e);
        }
    }

    private void performClick() {
        try {
            if (adData != null) {
                adData.res = adData.icon;
                // When true, AdActivity opens with view_type 1 and the record as the icon_data
                // extra; otherwise ActionUtils acts on the record from the current activity.
                if (ConditionUtils.iconTemplate()) {
                    if (adData != null) {
                        Intent intent = new Intent(AppStart.mApp, AdActivity.class);
                        intent.putExtra("view_type", 1);
                        intent.putExtra("icon_show", true);
                        // NEW_TASK is needed because the activity is started from the application
                        // object rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("icon_data", adData);
                        AppStart.mApp.startActivity(intent);
                    }
                } else {
                    ActionUtils.gotoAction(BaseAgent.currentActivity, adData, "icon");
                }
                // The click callback and click event come after routing, so an exception while
                // routing skips both.
                if (listener != null) {
                    listener.onAdClicked(this);
                }
                if (SelfConstant.hasDataAgent) {
                    EventUtils.event("icon", null, "click", adData);
                }
                DLog.d("adboost", "icon", null, "click==>" + adData.pkgname);
            }
        } catch (Exception e) {
            DLog.e("IconManager adClick e", e);
        }
    }

    /**
     * Icon 广告点击
     */
    public static void adIconClick() {
        SelfAdData adData;
        try {
            // This static path takes its own next record, unrelated to any shown view; with no
            // record it does nothing.
            adData = DataAdapter.getNextSelfAdData("icon");
            if (adData == null) {
                return;
            }
            if (DLog.isDebug()) {
                DLog.d("adboost", "icon", null, "clicked");
            }
            if (ConditionUtils.iconTemplate()) {
                Intent intent = new Intent(AppStart.mApp, AdActivity.class);
                intent.putExtra("view_type", 1);
                intent.putExtra("icon_show", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("icon_data", adData);
                AppStart.mApp.startActivity(intent);
            } else {
                // Only this branch sets res here, whereas performClick sets it before choosing
                // either branch.
                adData.res = adData.icon;
                ActionUtils.gotoAction(BaseAgent.currentActivity, adData, "icon");
            }

        } catch (Exception e) {
            DLog.e("IconManager adClick e", e);
        }
    }

    @Override
    public void onDestroy() {
    }
}
