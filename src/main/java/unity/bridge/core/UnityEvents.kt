package unity.bridge.core

import com.unity3d.player.UnityPlayer
import org.json.JSONObject

/**
 * Tells the game which game and instance to run: the game object "UnityEvents" receives
 * JSON {gameId, instanceId[, name]} in its OnEvent method.
 */
object UnityEvents {
    @JvmStatic
    fun sendEvent(gameId: Long, instanceId: Long, name: String) {
        send(JSONObject().put("gameId", gameId).put("instanceId", instanceId).put("name", name))
    }

    @JvmStatic
    fun sendEvent(gameId: Long, instanceId: Long) {
        // Without a name, the JSON carries only the two ids.
        send(JSONObject().put("gameId", gameId).put("instanceId", instanceId))
    }

    /**
     * Both names must match the receiving game object and its method given in the class comment.
     */
    private fun send(event: JSONObject) {
        UnityPlayer.UnitySendMessage("UnityEvents", "OnEvent", event.toString())
    }
}
