/*
 * Keeps an icon ad view on an activity's content frame. showIcon removes any icon already shown,
 * then a new IconAdapter loads an ad; when it is loaded, its view is added to android.R.id.content
 * with the requested size and offset, and clicks are passed to the caller's listener. onCreate and
 * onDestroy track one activity so that its destruction also takes its icon off screen. The adapter
 * and the view are kept in fields shared by these calls.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.IconAdapter;
import com.ew.sdk.adboost.listener.IconClickListener;

/**
 * Shows the icon ad over the activity's content, at x/y with the given size in pixels.
 */
public class IconManager {

    private static IconManager instance;

    public Activity activity;
    public IconAdapter adapter;
    public View iconView;

    public static IconManager getInstance() {
        if (instance == null) {
            instance = new IconManager();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void onDestroy(Activity activity) {
        // Only the activity last passed to onCreate clears the icon and the reference; destroying
        // any other activity leaves both in place.
        if (this.activity == activity) {
            hideIcon();
            this.activity = null;
        }
    }

    public boolean hasIcon() {
        return IconAdapter.hasIcon();
    }

    public void showIcon(final Activity activity, final int width, final int height, final int x, final int y, final IconClickListener listener) {
        // Removing the shown icon first means a repeated call does not stack a second icon over
        // the first.
        hideIcon();
        adapter = new IconAdapter();
        adapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                // Width and height are in pixels, and x and y become the left and top margins. For
                // example, (100, 100, 20, 40) puts a 100x100 icon 20 px from the left and 40 px
                // from the top of the content frame.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.leftMargin = x;
                params.topMargin = y;
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
                iconView = view;
            }

            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (listener != null) {
                    listener.onIconClick();
                }
            }
        });
        // The view appears only when onAdLoaded fires. It is added to the activity passed to this
        // call, not the one recorded by onCreate.
        adapter.loadIconAd(activity);
    }

    public void hideIcon() {
        // The parent check skips removal when the view was never attached or is already detached;
        // the field is cleared either way.
        if (iconView != null && iconView.getParent() != null) {
            ((ViewGroup) iconView.getParent()).removeView(iconView);
        }
        iconView = null;
    }
}
