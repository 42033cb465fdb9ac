/*
 * Sale dialog that shows offer texts and a days, hours, minutes and seconds countdown worked out
 * from remainingTime in seconds. showSale shows the dialog only when remainingTime is positive. It
 * fills the texts from the sale's language block, then posts a CountdownTicker to the base
 * handler. The ticker splits remainingTime with the format helpers into the countdown views and
 * hides the day row when less than a full day remains. It does nothing once the dialog is no
 * longer showing.
 */
package app.gift.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtafen.tj.brain.info.ListJsonInfo
import com.minigames.brainout.R
import com.cyvanix.framework.dialog.TJDialog
import java.util.Locale
import com.ixtafen.tj.brain.R as BrainR

class SaleCountdownDialog(context: Context) : TJDialog(context, R.layout.dialog_sdj_layout) {

    /**
     * Seconds left in the sale. It must be above zero before showSale is called, or the dialog
     * stays hidden.
     */
    var remainingTime: Int = 0

    fun showSale(info: ListJsonInfo.SaleInfo) {
        if (remainingTime > 0) {
            info.saleLan?.let { saleLan ->
                findViewById<TextView>(BrainR.id.tvTitle).text = saleLan.offerTitle
                findViewById<TextView>(BrainR.id.tvNoads).text = saleLan.noads
                findViewById<TextView>(BrainR.id.tvDayTip).text = saleLan.day
            }
            super.show()
            scheduleUpdate()
        }
    }

    override fun onInitView(view: View) {
        // Adds the strike-through flag to the old-price text while keeping the paint's other
        // flags.
        findViewById<TextView>(BrainR.id.tvPriceOld).paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
    }

    override fun onInitClick(): IntArray? {
        return null
    }

    fun scheduleUpdate() {
        // If baseHandler is null, nothing is posted and the countdown views stay unfilled.
        baseHandler?.post(CountdownTicker(this))
    }

    fun formatHours(seconds: Int): String {
        // Hours within the day. For example, 90061 seconds gives 90061 / 3600 = 25, and 25 % 24 =
        // 1, shown as 01.
        return String.format(Locale.getDefault(), "%02d", seconds / 3600 % 24)
    }

    fun formatMinutes(seconds: Int): String {
        return String.format(Locale.getDefault(), "%02d", seconds / 60 % 60)
    }

    fun formatSeconds(seconds: Int): String {
        return String.format(Locale.getDefault(), "%02d", seconds % 60)
    }

    fun formatDays(seconds: Int): String? {
        // Counts whole days only. For example, 86399 seconds gives 0 days, so null is returned and
        // the ticker hides the day row.
        val days = seconds / 86400
        return if (days <= 0) null else String.format(Locale.getDefault(), "%d", days)
    }

    private class CountdownTicker(private val dialog: SaleCountdownDialog) : Runnable {
        override fun run() {
            if (!dialog.isShowing) return

            val dayText = dialog.formatDays(dialog.remainingTime)
            if (dayText != null) {
                dialog.findViewById<ViewGroup>(BrainR.id.llDay).visibility = View.VISIBLE
                dialog.findViewById<TextView>(BrainR.id.tvDay).text = dayText
            } else {
                dialog.findViewById<ViewGroup>(BrainR.id.llDay).visibility = View.GONE
            }
            dialog.findViewById<TextView>(BrainR.id.tvHour).text = dialog.formatHours(dialog.remainingTime)
            dialog.findViewById<TextView>(BrainR.id.tvMin).text = dialog.formatMinutes(dialog.remainingTime)
            dialog.findViewById<TextView>(BrainR.id.tvSce).text = dialog.formatSeconds(dialog.remainingTime)
        }
    }
}
