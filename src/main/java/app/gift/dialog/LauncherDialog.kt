/*
 * Launch dialog that plays a Lottie animation and will not close before that animation has ended.
 * Any dismiss call is ignored while animationEnded is false. When the animation ends, the flag is
 * set and the dialog closes itself only if GameUtils.isGameReady is true; otherwise a later
 * dismiss call closes it.
 */
package app.gift.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.ew.unity.android.GameUtils
import com.minigames.brainout.R
import com.cyvanix.framework.dialog.TJDialog
import com.cyvanix.framework.listener.TJAnimatorListener
import com.ixtafen.tj.brain.R as BrainR

class LauncherDialog(context: Context) : TJDialog(context, R.layout.launcher_activity_layout) {

    private var animationEnded: Boolean = false

    override fun dismiss() {
        if (animationEnded) {
            super.dismiss()
        }
    }

    override fun onInitView(view: View) {

    }

    override fun show() {
        super.show()
        val lottieView = findViewById<LottieAnimationView>(BrainR.id.lottieView)
        // A new listener is attached on every show call.
        lottieView.addAnimatorListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                animationEnded = true
                if (GameUtils.isGameReady) {
                    dismiss()
                }
            }
        })
    }

    override fun onInitClick(): IntArray? {
        return null
    }
}
