/*
 * Animator listener that, when a gift row's Lottie animation ends, detaches itself and hides the
 * view while the view keeps its space in the layout.
 */
package app.gift.holder

import android.animation.Animator
import android.view.View
import com.ixtafen.tj.brain.adapter.GiftAdapter
import com.cyvanix.framework.listener.TJAnimatorListener

class LottieHideListener(
    private val holder: GiftAdapter.Holder
) : TJAnimatorListener() {

    override fun onAnimationEnd(animation: Animator?) {
        holder.lottieView.removeAnimatorListener(this)
        holder.lottieView.visibility = View.INVISIBLE
    }
}
