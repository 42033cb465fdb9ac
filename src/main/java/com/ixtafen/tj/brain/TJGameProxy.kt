/*
 * Bridges the game's native calls to the host app, using the activity, the ad host and the launch
 * dialog. Most answers go to UnityAgentDefaults with this object as the agent, so only the start,
 * rewarded video and debug answers differ here.
 */
package com.ixtafen.tj.brain

import android.app.Activity
import app.ads.queue.AdSdk
import app.gift.dialog.LauncherDialog
import app.unity.NativeArgs
import app.unity.NativeSerializable
import app.unity.Rect
import app.unity.UnityAgent
import app.unity.UnityAgentDefaults
import com.ew.unity.android.GameUtils
import com.ew.unity.android.UnityMessage

/**
 * The app's side of the game's calls: the game's start closes the splash; a rewarded video
 * request shows one through the ad helper and answers the game with its key (the state when
 * rewarded, -1 when not); the other calls keep UnityAgentDefaults' answers.
 */
class TJGameProxy(
    private val activity: Activity,
    private val sdkHelper: AdSdk.Host,
    private val launcherDialog: LauncherDialog
) : UnityAgent {

    override fun unityStarted() {
        // Dialogs must be touched on the UI thread, so the dismiss is posted there when the game
        // calls from another thread.
        activity.runOnUiThread { launcherDialog.dismiss() }
    }

    override fun callIncentiveVideo(key: Int, state: Int, msg: String?) = activity.runOnUiThread {
        // The callback's flag picks the reply: with key 4 and state 2, a rewarded view sends (4,
        // 2, msg) and an unrewarded one sends (4, -1, msg); msg goes back unchanged.
        sdkHelper.showRewardVideo(msg) { UnityMessage.sendMessage(key, if (it) state else -1, msg) }
    }

    override fun isReady(): Boolean = UnityAgentDefaults.isReady(this)

    override fun isFullscreen(): Boolean = UnityAgentDefaults.isFullscreen(this)

    /**
     * Fixed false, whatever the build.
     */
    override fun isDebug(): Boolean = false

    override fun unityMessage(msg: String) = UnityAgentDefaults.unityMessage(this, msg)

    override fun unityCall(key: Int, args: NativeArgs) = UnityAgentDefaults.unityCall(this, key, args)

    override fun unityCallCallback(key: Int, args: NativeArgs, callback: GameUtils.NativeCallback) =
        UnityAgentDefaults.unityCallCallback(this, key, args, callback)

    override fun unityCallReturn(key: Int, args: NativeArgs): NativeSerializable? =
        UnityAgentDefaults.unityCallReturn(this, key, args)

    override fun callShop(type: Int) = UnityAgentDefaults.callShop(this, type)

    override fun share(path: String?, media: Int, platform: Int, shortCut: Boolean) =
        UnityAgentDefaults.share(this, path, media, platform, shortCut)

    override fun save(path: String?, media: Int, isBoard: Boolean) = UnityAgentDefaults.save(this, path, media, isBoard)

    override fun createRect(top: Int, bottom: Int): Rect = UnityAgentDefaults.createRect(this, top, bottom)

    override fun returnHome(state: Int, code: Long) = UnityAgentDefaults.returnHome(this, state, code)
}
