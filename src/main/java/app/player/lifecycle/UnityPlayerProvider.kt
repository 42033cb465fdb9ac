package app.player.lifecycle

import android.app.Activity
import com.unity3d.player.UnityPlayer

/**
 * Keeps the Unity player of the host activity: created on its first request, dropped by release().
 */
object UnityPlayerProvider {
    private var player: UnityPlayer? = null

    @Synchronized
    fun createPlayer(activity: Activity): UnityPlayer =
        player?.takeIf { it.context === activity } ?: UnityPlayer(activity).also { player = it }

    @Synchronized
    fun release() {
        player = null
    }
}
