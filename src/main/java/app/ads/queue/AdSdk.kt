package app.ads.queue

import android.app.Activity
import com.ew.sdk.SDKAgent
import com.ew.sdk.ads.model.AdBase
import com.ew.sdk.nads.AdManager
import com.ew.sdk.nads.listener.AdsListener
import com.google.gson.Gson

/**
 * The app's ad glue over the SDK: the app's ad settings, online params read as JSON, and one
 * helper (Host) per activity.
 */
object AdSdk {

    interface Config {
        fun isAdEnabled(): Boolean
        fun getAdMode(): Int
        fun isVip(): Boolean
        fun isRemoveAd(): Boolean
        fun getVersionName(): String
    }

    /** Reads an online param's JSON into the given class; null when the param is unset. */
    class Reader {
        /**
         * Gson returns null for a null JSON string, so an unset param reads as null. Malformed
         * JSON throws instead.
         */
        fun <T> read(key: String, cls: Class<T>): T? = Gson().fromJson(SDKAgent.getOnlineParam(key), cls)
    }

    /**
     * app stays null until setup runs. Every check on it then falls back: ads count as off and as
     * removed.
     */
    class Settings(val app: Config?) {
        @JvmField
        val reader = Reader()
    }

    /**
     * Replaced as a whole by setup, so a reader sees either the old settings or the new ones.
     */
    @JvmField
    var config = Settings(null)

    /** True until the first activity has started the SDK in this run. */
    @JvmStatic
    var firstLaunch = true

    fun setup(app: Config) {
        config = Settings(app)
    }

    /**
     * The activity must implement InterstitialListener, or this cast throws ClassCastException.
     */
    fun create(activity: Activity, banner: Boolean, interstitial: Boolean, video: Boolean) =
        Host(activity, activity as InterstitialListener, banner, interstitial, video)

    interface InterstitialListener {
        fun onInterstitialClose()
        fun onRewardRefresh() {}
    }

    /** Ad callbacks of one shown ad. */
    open class Callback {
        open fun onShow(base: AdBase?) {}
        open fun onClosed(base: AdBase?, rewarded: Boolean) {}
        open fun onClicked(base: AdBase?) {}
    }

    class Host(
        val activity: Activity,
        val listener: InterstitialListener,
        val banner: Boolean,
        val interstitial: Boolean,
        val video: Boolean
    ) {
        /** True while a full-screen ad is up. */
        var showing = false
        /** Set when a full-screen ad closed, so the activity reloads on resume. */
        var needReload = false

        /**
         * False while no Config is set.
         */
        val enabled: Boolean
            get() = config.app?.isAdEnabled() == true

        /**
         * True without a Config, so no banner or interstitial shows before setup.
         */
        private val noAds: Boolean
            get() = config.app?.let { it.isVip() || it.isRemoveAd() } ?: true

        fun reload(showBanner: Boolean, resetAds: Boolean) {
            // Cleared even when ads are off, so a pending reload is not repeated.
            needReload = false
            if (!enabled) return
            if (resetAds) SDKAgent.resetAd()
            // Any reason to skip the banner hides it, so a banner left from before does not stay
            // up.
            if (showBanner && banner && !noAds) SDKAgent.showBanner(activity) else SDKAgent.hideBanner(activity)
        }

        /** A list dialog opened over the game: no banner under it, an interstitial when one is ready. */
        fun handleListDialog(activity: Activity) {
            if (!enabled) return
            SDKAgent.hideBanner(activity)
            // Without a ready interstitial, the dialog only hides the banner.
            if (interstitial && !noAds && SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN)) {
                // Set before the ad shows so showRewardVideo refuses to start over it.
                showing = true
                join(InterstitialListener(this) {})
                SDKAgent.showInterstitial(SDKAgent.PAGE_MAIN)
            }
        }

        fun onDialogsClosed(activity: Activity) {
            // Puts back the banner that handleListDialog hid, under the same checks as reload.
            if (enabled && banner && !noAds) SDKAgent.showBanner(activity)
        }

        /**
         * A rewarded video for the game's tag (the main placement without one); on close the caller
         * learns whether the video was watched to its reward.
         */
        fun showRewardVideo(tag: String?, onReward: (Boolean) -> Unit) {
            // A null or empty tag falls back to the main placement.
            val event = if (tag.isNullOrEmpty()) SDKAgent.PAGE_MAIN else tag
            // A refused show still answers the caller once with false.
            if (!enabled || showing || !SDKAgent.hasVideo(event)) {
                onReward(false)
                return
            }
            // Set before join and show so a second call while this ad is up is refused.
            showing = true
            join(RewardVideoListener(this, onReward))
            SDKAgent.showTJOfferVideo(event)
        }

        /**
         * Joins the callback to the ad about to show: the SDK's shared listener hears the ad's events
         * (its own tracking kept) until it closes; the callback learns whether it was watched to its
         * reward.
         */
        private fun join(callback: Callback) {
            // Kept so it can be put back when this ad closes.
            val shared = AdManager.getInstance().adsListener
            AdManager.getInstance().adsListener = object : AdsListener() {
                var rewarded = false

                override fun onAdShow(adData: AdBase?) {
                    // Each override calls super first so the base listener's handling still runs.
                    super.onAdShow(adData)
                    callback.onShow(adData)
                }

                override fun onAdClicked(adData: AdBase?) {
                    super.onAdClicked(adData)
                    callback.onClicked(adData)
                }

                override fun onRewarded(adData: AdBase?) {
                    super.onRewarded(adData)
                    // Only marks the reward; the callback learns of it with the close.
                    rewarded = true
                }

                override fun onAdClosed(adData: AdBase?) {
                    super.onAdClosed(adData)
                    // Restored before the callback runs, so an ad started from onClosed joins over
                    // the shared listener and not over this one.
                    AdManager.getInstance().adsListener = shared
                    callback.onClosed(adData, rewarded)
                }
            }
        }

        /**
         * Clears showing so the next ad can start, and flags a reload for the next resume.
         */
        fun dismiss() {
            showing = false
            needReload = true
        }
    }
}
