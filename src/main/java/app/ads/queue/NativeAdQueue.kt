/*
 * Places house native ads into a list at spaced positions, drawing from one pool that every queue
 * shares. refill loads the pool when it is empty; if nothing loads, it starts a timer that retries
 * until the pool has ads and the StopCondition reports ready. nextItem puts an ad at the
 * configured offset and then every gap positions. handleClick opens the clicked app's store page,
 * zeroes that ad's weight and returns a replacement. Each placed ad is a copy recorded in
 * shownItems, but a copy shares its AppAd with the pool entry.
 */
package app.ads.queue

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.WorkerThread
import app.ad.AppAd
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.LogUtil
import java.util.Comparator
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.min

class NativeAdQueue (val listener: StopCondition) {

    val shownItems = mutableListOf<NativeAdItem>()
    var gap = 3
    var started = false

    /**
     * Stops only once the pool is non-empty and isReady() is true; until then each run retries
     * refill while the pool stays empty.
     */
    var timer = object : BaseTimerTask() {
        override fun run() {
            if (pool.size == 0) {
                refill()
                if (pool.size > 0 && listener.isReady()) stopTimer()
            } else if (listener.isReady()) {
                stopTimer()
            }
        }
    }

    fun refill(): NativeAdQueue {
        synchronized(pool) {
            if (pool.size == 0) {
                for (ad in AppAd.loadAds(BaseApplication.getContext())) {
                    val item = NativeAdItem().apply {
                        nativeAd = ad
                        shown = false
                    }
                    pool.add(item)
                }
            }
        }
        // started is never cleared, so each queue starts its timer at most once.
        if (pool.size == 0 && !started) {
            started = true
            timer.startTimer(0, 3000)
        }
        // Random gap between the two configured interval bounds
        AppAd.sharedConfig.run {
            // For example, interval 3 and interval2 7 give 3 plus a value from 0 to 3, so the gap
            // is 3 to 6. The upper bound is never reached because Math.random() is below 1.
            gap = min(interval, interval2) + ((abs(interval2 - interval) * Math.random()).toInt())
        }
        return this
    }

    /**
     * Places an ad only when asked for exactly the expected position: the config offset for the
     * first ad, then the last placed position plus gap. A position that is never queried blocks
     * all later placements. With a count of 0 the result is always null.
     */
    fun nextItem(itemPosition: Int): NativeAdItem? {
        AppAd.sharedConfig.run {

            val lastPosition = if (shownItems.size == 0) -1 else shownItems.last().position
            val offset = if (lastPosition == -1) this.offset else lastPosition + gap

            var shownSize = shownItems.size

            if (count == 0) return null
            // With repeat, the index wraps modulo count so pool entries cycle; without it, at most
            // count ads are placed.
            if (repeat && shownSize >= count) shownSize = shownSize % count
            if (shownSize >= pool.size) return null
            if (itemPosition == offset && shownSize < count) {
                // The gap is re-rolled at each placement, so every spacing is drawn again.
                gap = min(interval, interval2) + ((abs(interval2 - interval) * Math.random()).toInt())
                if (shownSize < pool.size) {
                    return pool[shownSize].copy().apply {
                        shown = true
                        position = itemPosition
                    }.apply {
                        shownItems.add(this)
                    }
                }
            }
        }
        return null
    }

    fun handleClick(context: Context, item: NativeAdItem): NativeAdItem? {
        // Reset all weights once no unshown ad has a positive weight left
        var allShown = true
        // shownItems holds copies, so a pool entry is matched to them by its ad.
        for (entry in pool) {
            // allShown stays true when every pool entry is either already placed or has a weight
            // of 0 or less.
            if (shownItems.none { it.nativeAd === entry.nativeAd } && entry.nativeAd.weight > 0) {
                allShown = false
                break
            }
        }
        if (allShown) {
            for (entry in pool) {
                entry.nativeAd.weight = 1
            }
        }
        shownItems.remove(item)
        // This writes through to the pool entry because copies share the AppAd. Sorting then moves
        // this ad to the front, so the backward scan below reaches it last.
        item.nativeAd.weight = 0
        if (pool.size > 1) pool.sortWith(PriorityComparator)

        val pkg = item.nativeAd.pkg
        try {
            val url = "market://details?id=" + pkg
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            // NEW_TASK lets a non-Activity context start the store app. A failure is only logged,
            // and a replacement is still returned.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.exception(e)
        }
        // Scans from the highest weight down and returns the first ad whose imageUrl matches no
        // placed item. For example, with weights A0, B1, C1 and B still placed, C is returned at
        // the clicked item's position.
        for (i in pool.size - 1 downTo 0) {
            val entry = pool[i]
            var exist = false
            for (shown in shownItems) {
                if (shown.nativeAd.imageUrl == entry.nativeAd.imageUrl) {
                    exist = true
                    break
                }
            }
            if (!exist) return entry.copy().apply {
                shown = true
                position = item.position
            }.apply {
                shownItems.add(this)
            }
        }
        return null
    }

    interface StopCondition {
        @WorkerThread
        fun isReady(): Boolean
    }

    class Factory {
        fun create(listener: StopCondition): NativeAdQueue {
            return NativeAdQueue(listener).apply { refill() }
        }
    }

    class NativeAdItem {
        lateinit var nativeAd: AppAd
        var shown: Boolean = false
        var position: Int = -1

        /**
         * Shallow copy: nativeAd is the same object, so weight changes made through a copy change
         * the pool entry.
         */
        fun copy(): NativeAdItem {
            val item = NativeAdItem()
            item.nativeAd = nativeAd
            item.shown = shown
            item.position = position
            return item
        }
    }

    /**
     * Orders by ascending weight, so the entries with the highest weight end up at the end of the
     * pool.
     */
    object PriorityComparator : Comparator<NativeAdItem> {
        override fun compare(a: NativeAdItem, b: NativeAdItem): Int =
            if (a.nativeAd.weight < b.nativeAd.weight) -1 else if (a.nativeAd.weight == b.nativeAd.weight) 0 else 1
    }

    companion object {
        @JvmField
        val FACTORY: Factory = Factory()

        /**
         * The pool lives in the companion object, so every queue shares the same loaded ads. The
         * queues' timer threads fill it under its lock while the main thread reads it, so it is
         * copied on write.
         */
        val pool: MutableList<NativeAdItem> = CopyOnWriteArrayList()
    }
}
