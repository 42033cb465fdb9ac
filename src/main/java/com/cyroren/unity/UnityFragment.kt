/*
 * Hosts the shared Unity player view inside a fragment and announces the game to the Unity side
 * once that view is shown. The game id, instance id, autostart flag and name are stored in the
 * fragment arguments by create or attach. loadArguments reads them into fields and marks an event
 * as pending. onCreateView registers with the hosting UnityActivity, pulls the player out of any
 * previous parent, sends the pending event and returns the player as its view. onPlayerReady
 * repeats the detach-and-send when the player arrives later, but only while destroyed is false;
 * destroyed is cleared in onCreateView and set in onDestroyView.
 */
package com.cyroren.unity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.unity3d.player.UnityPlayer
import me.solvino.common.compat.LifeFragmentCompat
import me.solvino.common.base.BaseLifeFragmentCompat
import unity.bridge.core.UnityEvents
import unity.bridge.core.callback.UnityListener

/**
 * Unity Fragment
 */
abstract class UnityFragment : BaseLifeFragmentCompat(), UnityListener {

    companion object {
        /**
         * Unlike attach, this reads the new arguments back into the fields at once, so the ids
         * are usable before onCreate runs.
         */
        fun create(fragment: UnityFragment, gameId: Long, instanceId: Long, autoStart: Boolean, gameName: String?): UnityFragment = fragment.apply {
            val args = Bundle()
            // These keys must match the ones loadArguments reads; a key renamed here must be
            // renamed there and in attach too.
            args.putLong("8d48", gameId)
            args.putLong("vMrZ", instanceId)
            args.putBoolean("sWad", autoStart)
            args.putString("xc44", gameName)
            arguments = args
            loadArguments()
        }

        /**
         * Only stores the arguments, so the fields keep their defaults until onCreate calls
         * loadArguments; returning T keeps the caller's subclass type.
         */
        fun <T : UnityFragment> attach(fragment: T, gameId: Long, instanceId: Long, autoStart: Boolean, gameName: String?): T = fragment.apply {
            val args = Bundle()
            args.putLong("8d48", gameId)
            args.putLong("vMrZ", instanceId)
            args.putBoolean("sWad", autoStart)
            args.putString("xc44", gameName)
            arguments = args
        }
    }

    /**
     * While this is 0, onPlayerReady does nothing.
     */
    private var gameId = 0L
    private var instanceId = 0L
    private var gameName: String? = null
    private var destroyed = false
    private var autoStart = true
    /**
     * Cleared once an event has been sent, and set back to true by every loadArguments call.
     */
    private var pendingEvent = true

    fun onPlayerReady(player: UnityPlayer) {
        if (gameId == 0L || destroyed) return
        // The player may still sit in another parent, so it is removed before this fragment can
        // show it.
        detachPlayer(player)
        pendingEvent = false
        // The name-carrying form is used when gameName is set; the elvis block covers a null name
        // with the two-argument form.
        gameName?.let {
            UnityEvents.sendEvent(gameId, instanceId, it)
        } ?: {
            UnityEvents.sendEvent(gameId, instanceId)
        }()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A recreated view re-enables onPlayerReady, which stays off between onDestroyView and the
        // next onCreateView.
        destroyed = false
        // A host that is not a UnityActivity gets no view; a UnityActivity registers this fragment.
        val activity = (activity as? UnityActivity) ?: return null
        activity.attachFragment(this)
        val player = activity.unityPlayer
        // A view can have only one parent, so the shared player must leave its old one before it
        // is returned as this fragment's view.
        detachPlayer(player)
        if (pendingEvent) {
            pendingEvent = false
            gameName?.let {
                UnityEvents.sendEvent(gameId, instanceId, it)
            } ?: {
                UnityEvents.sendEvent(gameId, instanceId)
            }()
        }
        return player
    }

    /**
     * The activity to which this Fragment is attached
     */
    fun getLifeActivity(context: Context): UnityActivity? = LifeFragmentCompat.getLifeFragment(context).activity as? UnityActivity

    /**
     * Without arguments the fields keep their current values, yet pendingEvent is still set.
     */
    private fun loadArguments() {
        val arguments = this.arguments
        if (arguments != null) {
            gameId = arguments.getLong("8d48", gameId)
            instanceId = arguments.getLong("vMrZ", instanceId)
            autoStart = arguments.getBoolean("sWad", autoStart)
            // The null default means a missing name clears any earlier one, while the ids and
            // autoStart fall back to their current values.
            gameName = arguments.getString("xc44", null)
        }
        pendingEvent = true
    }

    override fun onDestroyView() {
        // Notifies the activity before the view is torn down; with no context or a host that is not
        // a UnityActivity the notification is skipped.
        context?.also { getLifeActivity(it)?.onFragmentDestroyed() }
        super.onDestroyView()
        destroyed = true
    }

    private fun detachPlayer(player: UnityPlayer) {
        // With no parent there is nothing to do; a parent that is not a ViewGroup is left as is,
        // and any exception from removeView is printed and swallowed.
        val parent: ViewParent = player.parent ?: return
        try {
            if (parent is ViewGroup) {
                parent.removeView(player)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
