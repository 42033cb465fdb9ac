/*
 * Handles rewarded video events. On show, the ad goes to AdjustTracker, and a click logs an
 * ad-click event to the Facebook app events logger. On close, the host is dismissed and its
 * showing flag cleared, its listener is told to refresh, the reward result is passed on, and then
 * an ad-impression event is logged.
 */
package app.ads.queue

import android.os.Bundle
import com.ew.sdk.ads.model.AdBase
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.cyvanix.framework.base.BaseApplication

class RewardVideoListener(private val host: AdSdk.Host, private val onReward: (Boolean) -> Unit) : AdSdk.Callback() {

    override fun onShow(base: AdBase?) {
        base?.run { AdjustTracker.trackEvent(type, name) }
    }

    override fun onClicked(base: AdBase?) {
        val facebookLogger = AppEventsLogger.newLogger(BaseApplication.getContext())
        val bundle = Bundle()
        bundle.putString("ad_type", "RewardVideo") //改成你的广告类型
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_AD_CLICK, bundle)
    }

    override fun onClosed(base: AdBase?, rewarded: Boolean) {
        host.dismiss()
        // showing is cleared before the listener and onReward run, so both see the host as no
        // longer showing.
        host.showing = false
        host.listener.onRewardRefresh()
        // rewarded is passed to onReward to tell the caller whether to grant the reward.
        onReward(rewarded)
        val facebookLogger = AppEventsLogger.newLogger(BaseApplication.getContext())
        val bundle = Bundle()
        bundle.putString("ad_type", "RewardVideo") //改成你的广告类型
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_AD_IMPRESSION, bundle)
    }
}
