/*
 * Base listener that ad adapters, such as the Vungle video adapter, call on each lifecycle event.
 * Each handler rejects a null ad first and then logs in debug mode. View, view end and both reward
 * handlers report no event. onRewarded(AdBase) forwards to the two-argument form only when
 * OfferWallManager holds a positive balance.
 */
package com.ew.sdk.nads.listener;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.manager.OfferWallManager;
import com.ew.sdk.nads.util.AdEvent;

/**
 * Default ad lifecycle listener. A null ad is logged and ignored, and most events are passed to
 * AdEvent through reportEvent. Loads, failures, shows and closes of every network also reach
 * AdManager, which keeps the units' state.
 */
public class AdsListener {

    /**
     * ad view
     */
    public void onAdView(AdBase adData) {
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug())
            DLog.d("AdsListener", "onAdView", adData.name, adData.type, adData.page, "ad view!");
    }

    /**
     * ad start load the resource.
     */
    public void onAdStartLoad(AdBase adData) {
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug())
            DLog.d("AdsListener", "onAdStartLoad", adData.name, adData.type, null, "load ad, id = " + adData.adId);
        reportEvent(adData, "load");
    }

    /**
     * ad init
     */
    public void onAdInit(AdBase adData) {
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug())
            DLog.d("AdsListener", "onAdInit", adData.name, adData.type, null, "init ad, id==>" + adData.adId);
        reportEvent(adData, "init");
    }

    /**
     * ad in some cases the error
     */
    public void onAdError(AdBase adData, String error, Exception ex) {
        // An exception takes precedence, so the error is logged with it and no failed event is
        // reported. AdManager still hears of the failure whenever adData is present. With neither
        // an exception nor an ad, only the null message is logged.
        if (null != ex) {
            DLog.e(error, ex);
        } else if (null != adData) {
            if (DLog.isDebug())
                DLog.d("AdsListener", "onAdError", adData.name, adData.type, null, "error:" + error);
            reportEvent(adData, "failed");
        } else {
            DLog.e("ad is null!");
        }
        if (null != adData) AdManager.getInstance().onAdFailed(adData);
    }

    /**
     * ad view end
     */
    public void onAdViewEnd(AdBase adData) {
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug())
            DLog.d("AdsListener", "onAdViewEnd", adData.name, adData.type, adData.page, "view end!");
    }

    /**
     * ad load success
     */
    public void onAdLoadSucceeded(AdBase adData) {
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }

        if (DLog.isDebug())
            DLog.d("AdsListener", "onAdLoadSucceeded", adData.name, adData.type, null, "cache success!");
        // AdManager records the load before the fetched event is reported.
        AdManager.getInstance().onAdLoaded(adData);
        reportEvent(adData, "fetched");
    }

    /**
     * ad click
     */
    public void onAdClicked(AdBase adData) {
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }

        if (DLog.isDebug())
            DLog.d("AdsListener", "onAdClicked", adData.name, adData.type, adData.page, "ad clicked!");
        reportEvent(adData, "click");
    }

    /**
     * ad closed
     */
    public void onAdClosed(AdBase adData) {
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }

        if (DLog.isDebug())
            DLog.d("AdsListener", "onAdClosed", adData.name, adData.type, adData.page, "ad closed!");
        AdManager.getInstance().onAdClosed(adData);
        reportEvent(adData, "close");
    }

    /**
     * ad showed!
     */
    public void onAdShow(AdBase adData) {
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }

        if (DLog.isDebug())
            DLog.d("AdsListener", "onAdShow", adData.name, adData.type, adData.page, "ad show!");
        AdManager.getInstance().onAdShow(adData);
        reportEvent(adData, "show");
    }

    /**
     * ad not filled!
     */
    public void onAdNoFound(AdBase adData) {
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }

        if (DLog.isDebug())
            DLog.d("AdsListener", "onAdNoFound", adData.name, adData.type, null, "no filled!");
        // No-fill goes to AdManager through the same onAdFailed call as a load error and to
        // AdEvent with the same failed name, so the two are not told apart in either place.
        AdManager.getInstance().onAdFailed(adData);
        reportEvent(adData, "failed");
    }

    /**
     * ad reward.
     */
    public void onRewarded(AdBase adData) {
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }

        // The reward amount comes from the offer wall balance, not from the ad, and a balance of 0
        // or less skips the two-argument form. For example, a balance of 50 calls
        // onRewarded(adData, 50), and the rewarded log line follows.
        int balance = OfferWallManager.getInstance().balance;
        if (balance > 0) onRewarded(adData, balance);

        if (DLog.isDebug())
            DLog.d("AdsListener", "onRewarded", adData.name, adData.type, adData.page, "ad rewarded!");
    }

    /**
     * need rewarded.
     *
     * @param adData
     * @param balance
     */
    public void onRewarded(AdBase adData, int balance) {
        // This class only logs here. As a public, non-final method it can be overridden to act on
        // the balance.
        if (null == adData) {
            DLog.e("ad is null!");
            return;
        }

        if (DLog.isDebug())
            DLog.d("AdsListener", "onRewarded", adData.name, adData.type, adData.page, "balance: " + balance);
    }


    /**
     * Reports the event, except for fineadboost ads.
     */
    private void reportEvent(AdBase adData, String event) {
        // Callers have already rejected a null adData. The literal-first equals also accepts a
        // null name, and such an ad is reported.
        if (!"fineadboost".equals(adData.name)) {
            AdEvent.event(adData, event);
        }
    }
}
