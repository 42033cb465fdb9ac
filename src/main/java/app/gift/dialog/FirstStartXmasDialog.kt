/*
 * Dialog built from its layout whose title and continue-button texts are set by the caller, and
 * which is then shown by showTitleAndButton.
 */
package app.gift.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.minigames.brainout.R
import com.cyvanix.framework.dialog.TJDialog
import com.ixtafen.tj.brain.R as BrainR

class FirstStartXmasDialog(context: Context) : TJDialog(
    context,
    R.layout.dialog_first_start_xmas_layout
) {

    override fun onInitView(view: View) {

    }

    override fun onInitClick(): IntArray? {
        return null
    }

    /**
     * Both texts are written before the dialog appears, so it opens already showing them, and a
     * null argument leaves a TextView empty.
     */
    fun showTitleAndButton(title: String?,button: String?){
        findViewById<TextView>(BrainR.id.tvTitle).text = title
        findViewById<TextView>(BrainR.id.fw_dialog_win_bt_continue).text = button
        super.show()
    }
}
