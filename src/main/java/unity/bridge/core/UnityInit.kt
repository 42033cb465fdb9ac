package unity.bridge.core

import com.ew.unity.android.GameUtils

/**
 * Starts the bridge to the game: loads its native plug-in, which the game's calls and the
 * serialized arguments go through.
 */
object UnityInit {
    @JvmStatic
    fun init() {
        // Must run before any call into the game's plug-in.
        GameUtils.loadNativeLibrary()
    }
}
