/*
 * Task that builds the gift list rows for a GiftListDialogLayout off the UI thread and then shows
 * them. onIOThreadBack creates one head row plus one row per Christmas levelStatus entry, and sets
 * the adapter's header text and completed flag. onUIThread puts those rows into the layout's
 * infoList and refreshes the adapter. It may also show a dialog, depending on stored flags. When
 * the levels are completed, it plays a sound, scrolls to the top and shows the completion dialog.
 * Otherwise, before the levels are unlocked, it shows the first-start dialog.
 */
package app.gift.xmas

import com.ixtafen.tj.brain.info.ListInfo
import com.ixtafen.tj.brain.info.ListJsonInfo
import com.ixtafen.tj.brain.ui.GiftListDialogLayout
import com.ixtafen.tj.brain.utils.AppConfigUtil
import com.minigames.brainout.R
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.RxJavaUtil
import app.gift.dialog.FirstStartXmasDialog
import app.gift.dialog.StartXmasDialog
import com.ixtafen.tj.brain.R as BrainR

class GiftListLoader(
    private val layout: GiftListDialogLayout,
    private val jsonInfo: ListJsonInfo
) : RxJavaUtil.RxTask<List<ListInfo>>() {
    override fun onUIThread(list: List<ListInfo>) {
        // Clearing first replaces any earlier rows, so running the task again does not duplicate
        // them.
        layout.infoList.clear()
        layout.infoList.addAll(list)
        layout.giftAdapter.notifyDataSetChanged()
        jsonInfo.xmasInfo?.let {
            if (it.completed){
                val isFirst: Boolean = AppConfigUtil.IS_FIRST_COMPLETE_XMAS.value()
                if (isFirst) {
                    // The flag is cleared before soundEffect is checked, so with soundEffect off
                    // the completion sound, scroll and dialog are skipped for good.
                    AppConfigUtil.IS_FIRST_COMPLETE_XMAS.value(false)
                    if (jsonInfo.soundEffect){
                        layout.soundPlayer.loadSound(R.raw.sdj_complete)
                        layout.findViewById<BaseRecyclerView>(BrainR.id.recyclerView).smoothScrollToPosition(0)
                        layout.giftAdapter.notifyItemChanged(0)
                        layout.giftAdapter.completed = true
                        // After 1580 ms, the completion dialog is shown only if the list dialog is
                        // still showing.
                        layout.postDelayed({
                            if (layout.isDialogShowing()) StartXmasDialog(layout.context).showTitleAndButton(it.xmasLan?.winGuide, it.xmasLan?.winGetBtn)
                        }, 1580)
                    }
                }
            }else{
                val isFirst: Boolean = AppConfigUtil.IS_FIRST_XMAS.value()
                // Shows the dialog only while the flag is true and lvUnLock is false, then clears
                // the flag so the dialog appears just once.
                if (isFirst && !it.lvUnLock){
                    FirstStartXmasDialog(layout.context).showTitleAndButton(it.xmasLan?.beginGuide, it.xmasLan?.beginBtn)
                    AppConfigUtil.IS_FIRST_XMAS.value(false)
                }
            }
        }
        layout.giftAdapter.notifyDataSetChanged()
    }

    override fun onIOThreadBack(): List<ListInfo> {
        val list = ArrayList<ListInfo>()
        val headInfo = ListInfo.toHeadInfo()
        list.add(headInfo)
        jsonInfo.xmasInfo?.let {
            layout.giftAdapter.headerText = it.xmasLan?.xmasListTitle
            if (it.completed){
                // The completed flag and the head-row refresh are posted to the layout's handler
                // because this method runs off the UI thread.
                layout.handler.post { layout.giftAdapter.completed = true
                    layout.giftAdapter.notifyItemChanged(0)
                }
            }else{
                layout.handler.post { layout.giftAdapter.completed = false
                    layout.giftAdapter.notifyItemChanged(0)
                }
            }
            var i = 0
            it.levelStatus.forEach { l ->
                val status = l.toInt()
                val itemInfo = ListInfo.toItemInfo()
                // The status goes through Int and its decimal string to Byte. For example, entry 2
                // gives 2, while a value above 127 makes toByte throw.
                itemInfo.state = status.toString().toByte()
                i++
                itemInfo.position = i
                itemInfo.title = layout.levelTitle(itemInfo.position)
                list.add(itemInfo)
            }
        }
        return list
    }
}
