/*
 * Forwards a named analytics event and its string key-value attributes to Umeng's MobclickAgent
 * through a static helper.
 */
package app.ads.queue

import android.content.Context
import com.umeng.analytics.MobclickAgent

class EventTracker {

    companion object {
        fun send(context: Context, eventId: String, map: Map<String, String>) {
            MobclickAgent.onEvent(context, eventId, map)
        }
    }
}
