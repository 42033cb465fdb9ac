/*
 * Keeps one shared instance that adds an empty, transparent, wrap-content FrameLayout to an
 * activity's content view and holds it in mFrameLayout.
 */
package com.ew.sdk.nads.manager;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.common.utils.DLog;
import com.ew.sdk.plugin.AppStart;

public class PlayIconManager {

    public static PlayIconManager instance = null;

    public FrameLayout mFrameLayout;

    public static PlayIconManager getInstance() {
        if (instance == null) {
            instance = new PlayIconManager();
        }
        return instance;
    }

    public PlayIconManager() {

    }

    /**
     * Builds the layout on the application context; if AppStart.mApp is null nothing is added.
     * Each call adds a new layout and replaces the stored reference, and any exception is only
     * logged.
     */
    public void onCreate(Activity activity) {
        try {
            if (AppStart.mApp != null) {
                mFrameLayout = new FrameLayout(AppStart.mApp);
                mFrameLayout.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                activity.addContentView(mFrameLayout, lp);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
