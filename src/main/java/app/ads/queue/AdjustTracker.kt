/*
 * Reports an ad impression to Adjust by turning an ad format and a network name into an Adjust
 * event token. Each of the three maps holds one token per network, and all three use the same
 * fourteen network keys. trackEvent picks the map by format string and sends the token through
 * AdjustUtil.
 */
package app.ads.queue

import com.ixtafen.tj.brain.utils.AdjustUtil
import kotlin.Pair

object AdjustTracker {

    /**
     * Tokens used when trackEvent gets type "video", keyed by the name it is passed; lookups are
     * case-sensitive.
     */
    val videoIds = mapOf(
        Pair("admob", "8o2go2"),
        Pair("appnext", "tku2g1"),
        Pair("facebook", "fhfvjm"),
        Pair("vungle", "3zbaeo"),
        Pair("adcolony", "vm4pav"),
        Pair("unityads", "limqmh"),
        Pair("mobvista", "8konqp"),
        Pair("tapjoy", "8iokrc"),
        Pair("ironsrc", "nutqha"),
        Pair("applovin", "c8khsp"),
        Pair("toutiao", "i97gh0"),
        Pair("chartboost", "dnsf5d"),
        Pair("inmobi", "eilfkv"),
        Pair("sen", "wqrpb0")
    )

    val interstitialIds = mapOf(
        Pair("admob", "osnrtj"),
        Pair("appnext", "25sorv"),
        Pair("facebook", "kcy404"),
        Pair("vungle", "qrez92"),
        Pair("adcolony", "j61i8d"),
        Pair("unityads", "rym1hg"),
        Pair("mobvista", "4fl8j7"),
        Pair("tapjoy", "pejd1g"),
        Pair("ironsrc", "5mgrvd"),
        Pair("applovin", "e6ll8k"),
        Pair("toutiao", "dlgtij"),
        Pair("chartboost", "y664eq"),
        Pair("inmobi", "wsxi7g"),
        Pair("sen", "hynhr7")
    )

    val bannerIds = mapOf(
        Pair("admob", "d25xjy"),
        Pair("appnext", "3szdjn"),
        Pair("facebook", "l1w6u9"),
        Pair("vungle", "98l4ux"),
        Pair("adcolony", "kt4wmm"),
        Pair("unityads", "zccwmg"),
        Pair("mobvista", "pt1b2m"),
        Pair("tapjoy", "b8pgtf"),
        Pair("ironsrc", "g64yfl"),
        Pair("applovin", "pag1h0"),
        Pair("toutiao", "ks0egb"),
        Pair("chartboost", "l47iry"),
        Pair("inmobi", "59rv85"),
        Pair("sen", "eods3e")
    )

    /**
     * An unknown type, or a name missing from the chosen map, sends nothing, so a network added
     * elsewhere reports nothing until it gets a token here. The containsKey check is what keeps
     * the !! lookups below from throwing. For example, trackEvent("banner", "vungle") sends the
     * vungle entry of bannerIds.
     */
    fun trackEvent(type: String, name: String) {
        when (type) {
            "interstitial" -> if (interstitialIds.containsKey(name)) {
                AdjustUtil.trackEvent(interstitialIds[name]!!)
            }
            "video" -> if (videoIds.containsKey(name)) {
                AdjustUtil.trackEvent(videoIds[name]!!)
            }
            "banner" -> if (bannerIds.containsKey(name)) {
                AdjustUtil.trackEvent(bannerIds[name]!!)
            }
        }
    }
}
