package unity.bridge.core.callback

/**
 * Receives the game's events about the game it runs.
 */
interface UnityListener {
    /**
     * Event has no members; a listener learns only that an event came.
     */
    class Event

    fun onEvent(event: Event)
}
