/*
 * Wraps a plain lambda as an animator listener that runs only when an animation ends.
 */
package app.ads.queue

import android.animation.Animator
import com.cyvanix.framework.listener.TJAnimatorListener

class AnimatorEndListener(private val callback: () -> Unit) : TJAnimatorListener() {
    override fun onAnimationEnd(animation: Animator?) {
        callback()
    }
}
