/*
 * Runnable that writes the given old-price and continue-button texts into a SaleCountdownDialog's
 * views, so the update can be posted to a handler.
 */
package app.gift.dialog

import android.widget.TextView
import com.ixtafen.tj.brain.R

class OldPriceUpdater(
    private val dialog: SaleCountdownDialog,
    private val priceText: String?,
    private val buttonText: String?
) : Runnable {
    override fun run() {
        dialog.findViewById<TextView>(R.id.tvPriceOld).text = priceText
        dialog.findViewById<TextView>(R.id.fw_dialog_win_bt_continue).text = buttonText
    }
}
