/*
 * Dialog that GiftListLoader shows once the Christmas levels are completed; its title and
 * continue-button texts are supplied by the caller.
 */
package app.gift.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.minigames.brainout.R
import com.cyvanix.framework.dialog.TJDialog
import com.ixtafen.tj.brain.R as BrainR

class StartXmasDialog(context: Context): TJDialog(context, R.layout.dialog_complete_start_xmas_layout){

    override fun onInitView(view: View) {
    }

    override fun onInitClick(): IntArray? {
        return null
    }

    /**
     * Both texts are set before super.show, so the dialog opens already showing them.
     */
    fun showTitleAndButton(title: String?,button: String?){
        findViewById<TextView>(BrainR.id.tvTitle).text = title
        findViewById<TextView>(BrainR.id.fw_dialog_win_bt_continue).text = button
        super.show()
    }

}
