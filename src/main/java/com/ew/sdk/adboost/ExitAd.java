package com.ew.sdk.adboost;

import com.ew.sdk.adboost.adapter.ExitAdapter;
import com.ew.sdk.adboost.adapter.ExitAdapterListener;
import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.plugin.AppStart;

/**
 * The exit dialog (AdActivity's "exit" page), with a self ad when the ad gate lets one through;
 * its yes button tells the listener to exit.
 */
public class ExitAd {

    private static ExitAd instance;

    /** Set while the exit page is up. */
    public boolean hasShowExit;

    public ExitListener listener;
    public final ExitAdapter adapter = new ExitAdapter();

    /**
     * Created on first use, so all callers share one instance.
     */
    public static ExitAd getInstance() {
        if (instance == null) {
            instance = new ExitAd();
        }
        return instance;
    }

    public void setAdListener(ExitListener listener) {
        this.listener = listener;
    }

    public void show() {
        // show_ad is the negation of adCtrl. When adCtrl returns true the ad is hidden, but the
        // dialog still opens.
        adapter.show(AppStart.mApp, !SelfAgent.adCtrl("interstitial", "exit"), new ExitAdapterListener() {
            @Override
            public void onAdShow(ExitAdapter adapter) {
            }

            @Override
            public void onAdClose(ExitAdapter adapter) {
            }

            @Override
            public void onAdClicked(ExitAdapter adapter) {
            }

            @Override
            public void onNoClicked(ExitAdapter adapter) {
            }

            @Override
            public void onExitClicked(ExitAdapter adapter) {
                // Only the yes button reaches the game, and the other events are dropped. With no
                // listener set, the answer is lost.
                if (listener != null) {
                    listener.onExit();
                }
            }

            @Override
            public void onAdError(ExitAdapter adapter, AdError error) {
            }
        });
    }
}
