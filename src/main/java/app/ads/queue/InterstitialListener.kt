/*
 * Handles interstitial events. On show, the ad's type and name go to AdjustTracker. On close, the
 * host is dismissed, then onClose runs, then the host's listener is notified, in that order. The
 * rewarded flag is not used.
 */
package app.ads.queue

import com.ew.sdk.ads.model.AdBase

class InterstitialListener(private val host: AdSdk.Host, private val onClose: () -> Unit) : AdSdk.Callback() {

    override fun onShow(base: AdBase?) {
        base?.run { AdjustTracker.trackEvent(type, name) }
    }

    override fun onClosed(base: AdBase?, rewarded: Boolean) {
        host.dismiss()
        onClose()
        host.listener.onInterstitialClose()
    }
}
