/*
 * Concrete Unity fragment that answers every Unity event by exiting the app through AppManager;
 * its onViewCreated adds nothing to the base behaviour.
 */
package com.ixtafen.tj.brain

import android.os.Bundle
import android.view.View
import com.cyroren.unity.UnityFragment
import me.solvino.common.base.app.AppManager
import unity.bridge.core.callback.UnityListener

class GameFragment : UnityFragment() {

    override fun onEvent(event: UnityListener.Event) {
        AppManager.instance.exitApp(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
