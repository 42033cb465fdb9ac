/*
 * Runnable that sizes a gift row's position and position-line text views from the row's measured
 * width and the item title's length. It changes nothing until itemView has a nonzero width.
 */
package app.gift.holder

import android.util.TypedValue
import android.view.ViewGroup
import com.ixtafen.tj.brain.adapter.GiftAdapter
import com.ixtafen.tj.brain.info.ListInfo

class ItemWidthAdjuster(
    private val holder: GiftAdapter.Holder,
    private val info: ListInfo
) : Runnable {

    override fun run() {
        val maxWidth = 0.23f * holder.itemView.width * info.title.length
        // Width is 0.7 × 0.23 × row width × title length. For example, 400 px and 2 characters
        // give 128.8, which becomes 128. A zero row width or an empty title gives 0 and skips
        // every change.
        val width = (maxWidth * 0.7f).toInt()
        if (width > 0) {
            val params = holder.position?.layoutParams
            val lineParams = holder.positionLine?.layoutParams
            // Text size is the smaller of 23% of the row width and the row width per title
            // character. For 400 px and 2 characters, that is min(92, 200) = 92 px.
            val textSize = minOf(0.23f * holder.itemView.width, holder.itemView.width.toFloat() / info.title.length)
            holder.position?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            holder.positionLine?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            params?.width = width
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lineParams?.width = width
            lineParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.position?.layoutParams = params
            holder.positionLine?.layoutParams = lineParams
        }
    }
}
