/*
 * Shows a two-column grid of level cells built from a ListJsonInfo, mixing in ad cells, trail
 * cells, one xmas countdown cell and a final end cell. show(), setLevels(), onAdsRemoved() and the
 * ad queue's AdReloadCallback all run LoadLevelsTask, which builds the list on the IO thread and
 * swaps it into items on the UI thread. A single CountdownTask ticks once a second and drives both
 * the sale dialog's remaining time and the countdown cell. Clicks on level cells are sent to Unity
 * with the level position or tag, and then the dialog closes.
 */
package com.ixtafen.tj.brain.ui

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.ads.queue.NativeAdQueue
import app.gift.dialog.OldPriceUpdater
import app.gift.dialog.SaleCountdownDialog
import app.unity.bridge.core.JsonMessage
import com.ew.unity.android.GameUtils
import com.ew.unity.android.UnityMessage
import com.ixtafen.tj.brain.adapter.ListAdapter
import com.ixtafen.tj.brain.info.ListInfo
import com.ixtafen.tj.brain.info.ListJsonInfo
import com.ixtafen.tj.brain.utils.AdjustUtil
import com.ixtafen.tj.brain.utils.AppConfigUtil
import com.google.gson.Gson
import com.minigames.brainout.R
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import kotlinx.android.synthetic.main.layout_level_list_dialog.view.*
import java.util.Locale

class LevelListDialogLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TJDialogLayout(context, attrs, defStyleAttr) {

    /**
     * Called when the sale dialog's continue button is clicked.
     */
    var saleListener: SaleListener? = null
    /**
     * The adapter holds this same list, so every change to items must be followed by a notify
     * call.
     */
    val items = mutableListOf<ListInfo>()
    val adapter = ListAdapter(items)
    /**
     * The queue is built with AdReloadCallback, so a ready ad triggers a rebuild of the whole
     * list.
     */
    private val adManager = NativeAdQueue.FACTORY.create(AdReloadCallback())
    private val saleDialog by lazy { SaleCountdownDialog(context) }
    private var listJson: ListJsonInfo? = null
    /**
     * Position of the countdown cell in the list built by LoadLevelsTask, or -1 if none.
     * CountdownTask checks both its range and the cell type before using it.
     */
    private var xmasIndex = -1
    private val countdownTask = CountdownTask()
    /**
     * Kept so that rebuilds from ads can scroll back to the same position.
     */
    private var levelIndex = 0
    override fun onBackPressed(): Boolean {
        // Sends the same Unity message as the back icon, so both ways of leaving look the same to
        // the game.
        UnityMessage.sendMessage(1, -1)
        return super.onBackPressed()
    }

    override fun onDismissed() {
        // Stops the per-second ticks so nothing keeps running after the dialog is gone.
        countdownTask.stopTimer()
    }

    override fun onContentInflated() {

        recyclerView.toGridView(2)
        recyclerView.adapter = adapter
        // The sale dialog only reports the continue click; buying is left to saleListener.
        saleDialog.setOnTJDialogListener(object : OnTJDialogListener {
            override fun onBtContinueClick(view: View) {
                saleListener?.showSale()
            }
        })
        ivBack.setOnClickListener {
            UnityMessage.sendMessage(1, -1)
            dismiss()
        }
        // The gift stays hidden until showSale gets a non-null sale.
        ivGift.visibility = View.INVISIBLE
        ivGift.setOnClickListener {
            // Does nothing until a loaded json carried saleInfo.
            listJson?.saleInfo?.let { saleDialog.showSale(it) }
        }
        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        adapter.setOnItemClickListener(LevelItemClickListener())
        recyclerView.addItemDecoration(GridItemDecoration())
        recyclerView.setSpanSizeConfig(items)
        ivBgTop.setFrames(listOf(R.drawable.bg_top_1, R.drawable.bg_top_2), 2)
        ivBgDown.setFrames(listOf(R.drawable.bg_down_1, R.drawable.bg_down_2), 2)
        ivBack.setFrames(listOf(R.drawable.ic_back_1, R.drawable.ic_back_2, R.drawable.ic_back_3, R.drawable.ic_back_2), 5)
        ivGift.setFrames(listOf(R.drawable.chrismas_gift_1, R.drawable.chrismas_gift_2, R.drawable.chrismas_gift_3), 5)
        // A click listener that does nothing makes the root take every touch, so taps don't reach
        // the views beneath the dialog.
        setOnClickListener { }
    }

    fun hideGift() {
        ivGift.visibility = View.INVISIBLE
    }

    /**
     * Does nothing unless showForActivity returns true. index is a position in items, which also
     * holds ad and trail cells.
     */
    fun show(activity: Activity, json: ListJsonInfo?, index: Int) {
        levelIndex = index
        if (showForActivity(activity)) {
            listJson =json
            // Clears the shown flags and the queue's record, so ads can be handed out again for
            // the new list.
            adManager.shownItems.forEach {item ->
                item.shown =false
            }
            adManager.shownItems.clear()
            RxJavaUtil.runOnIOToUI(LoadLevelsTask(json, index))
            // Runs before LoadLevelsTask finishes, so it redraws the old items. The new ones are
            // notified in onUIThread.
            adapter.notifyDataSetChanged()
            // Posted so the sizes are set after the view is attached. For a screen width of 1080
            // this gives a top height of 1080*410/1085 = 408 and a bottom height of 1080*559/1078
            // = 560.
            handler.post(object :Runnable{
                override fun run() {
                    ivBgTop.layoutParams.width = DeviceUtil.getScreenWidth()
                    ivBgTop.layoutParams.height = (DeviceUtil.getScreenWidth()*410f/1085f).toInt()
                    ivBgDown.layoutParams.width = DeviceUtil.getScreenWidth()
                    ivBgDown.layoutParams.height = (DeviceUtil.getScreenWidth()*559f/1078f).toInt()
                }
            })
        }
    }

    /**
     * Unlike show, this does not save info or index. Later rebuilds still use the listJson and
     * levelIndex from show.
     */
    fun setLevels(info: ListJsonInfo?, index: Int) {
        RxJavaUtil.runOnIOToUI(LoadLevelsTask(info, index))
        adapter.notifyDataSetChanged()
    }

    /**
     * A null sale is ignored. Otherwise this starts the timer, which also drives the countdown
     * cell.
     */
    fun showSale(saleInfo: ListJsonInfo.SaleInfo?) {
        if (saleInfo != null) {
            saleDialog.remainingTime = saleInfo.offerTime
            ivGift.visibility = View.VISIBLE
            countdownTask.startTimer(0, 1000)
        }
    }

    fun setSalePrices(priceOld: String, priceNew: String) {
        // Uses a safe call, so nothing happens while the dialog has no baseHandler.
        saleDialog.baseHandler?.post(OldPriceUpdater(saleDialog, priceOld, priceNew))
    }

    /** Rebuilds the list without its ad cells once ads are removed. */
    fun onAdsRemoved() {
        setLevels(listJson, levelIndex)
    }

    private inner class LoadLevelsTask(private val info: ListJsonInfo?, private val index: Int) : RxJavaUtil.RxTask<List<ListInfo>>() {
        /**
         * Replaces the contents in place, because the adapter shares items, and scrolls only if
         * index falls inside the new list.
         */
        override fun onUIThread(list: List<ListInfo>) {
            items.clear()
            items.addAll(list)
            adapter.notifyDataSetChanged()
            if (index in 0 until items.size) {
                recyclerView.scrollToPosition(index)
            }
        }

        /**
         * For each level the order is: the countdown cell (at most once), then an ad cell, then
         * any trail cells for that level, then the level cell itself.
         */
        override fun onIOThreadBack(): List<ListInfo> {
            val list: MutableList<ListInfo> = ArrayList()
            if (info != null) {
                val levelStatus = info.levelStatus
                val trailItems = info.trailItems
                val lvEndGuide = info.lvEndGuide
                val levelCount = levelStatus.size
                var xmasAdded = false // 是否已经添加过圣诞倒计时
                val xmas = info.xmasInfo //圣诞信息
                val saleInfo = info.saleInfo
                // showSale changes views, so it is posted to the UI thread instead of being called
                // from here.
                handler?.post(ShowSaleRunnable(saleInfo))
                // 当前关卡的序号
                var levelPosition = 0
                for (levelState in levelStatus) {
                    // The countdown goes before the first level whose state is 3, or before the
                    // last level if no level has state 3.
                    if (xmas != null && !xmasAdded && (levelState == 3 || levelPosition == levelStatus.size - 1)) {
                        // This assigns the same xmas object, so CountdownTask's decrements also
                        // change listJson.xmasInfo, which the click handler reads.
                        adapter.xmasInfo = xmas
                        val lan = xmas.xmasLan
                        var xmasTitle: String? = null
                        // If the list has an odd size and this is not the last level, the cell is
                        // put before the last entry. For example, with size 5 it goes in at index
                        // 4.
                        if (list.size % 2 != 0 && levelPosition != levelStatus.size - 1) { // 第二个位置的圣诞倒计时
                            if (lan != null) {
                                xmasTitle = lan.xmasTitle
                            }
                            if (xmasTitle != null) {
                                xmasIndex = list.size - 1
                                list.add(xmasIndex, ListInfo.toTime(xmasTitle))
                            }
                        } else { // 第一个位置的圣诞倒计时
                            if (lan != null) {
                                xmasTitle = lan.xmasTitle
                            }
                            if (xmasTitle != null) {
                                xmasIndex = list.size
                                list.add(ListInfo.toTime(xmasTitle))
                            }
                        }
                        xmasAdded = true
                        // Called from the IO thread. It runs at most once per build because
                        // xmasAdded is set just before it.
                        countdownTask.startTimer(0, 1000)
                    }
                    // 看广告的item
                    if (!AppConfigUtil.isVip() && !AppConfigUtil.isRemoveAd()) {
                        // VIP and ad-free users get no ad cells, and a null from the queue adds
                        // nothing.
                        val adItem = adManager.nextItem(levelPosition)
                        if (adItem != null) {
                            val listInfo = ListInfo.toAdInfo()
                            listInfo.info = adItem
                            // The frame and its background share one random index so that they
                            // match.
                            val frameIndex = randomFrameIndex()
                            listInfo.frameId = this@LevelListDialogLayout.frameRes(frameIndex)
                            listInfo.frameBgId = this@LevelListDialogLayout.frameBgRes(frameIndex)
                            list.add(listInfo)
                        }
                    }

                    // 过渡页
                    for (trailItem in trailItems) {
                        // Every trail item is checked for every level, so several trail items with
                        // the same index all add cells.
                        if (trailItem.index == levelPosition) {
                            // 添加过渡页
                            val status = trailItem.status
                            val listInfo = ListInfo.toItemInfo()
                            // The value goes through a string to become a byte, so anything
                            // outside -128..127 throws NumberFormatException.
                            listInfo.state = status.toString().toByte()
                            val frameIndex = randomFrameIndex()
                            listInfo.frameId = this@LevelListDialogLayout.frameRes(frameIndex)
                            listInfo.frameBgId = this@LevelListDialogLayout.frameBgRes(frameIndex)
                            listInfo.title = trailItem.listName
                            listInfo.tag = trailItem.levelName
                            // Trail cells keep the 0-based levelPosition, while level cells below
                            // get levelPosition + 1.
                            listInfo.position = trailItem.index
                            list.add(listInfo)
                        }
                    }
                    // Only the last level becomes an end cell, and it carries lvEndGuide.
                    val listInfo: ListInfo = if (levelPosition < levelCount - 1) {
                        ListInfo.toItemInfo()
                    } else {
                        ListInfo.toEndInfo(lvEndGuide)
                    }
                    listInfo.state = levelState.toString().toByte()
                    val frameIndex = randomFrameIndex()
                    listInfo.frameId = this@LevelListDialogLayout.frameRes(frameIndex)
                    listInfo.frameBgId = this@LevelListDialogLayout.frameBgRes(frameIndex)
                    // Positions start at 1. The first level gets position 1 and the title "01".
                    levelPosition++
                    listInfo.position = levelPosition
                    listInfo.title = this@LevelListDialogLayout.formatTitle(listInfo.position)
                    list.add(listInfo)
                }
            }
            return list
        }

        private inner class ShowSaleRunnable(val saleInfo: ListJsonInfo.SaleInfo?) : Runnable {
            override fun run() {
               showSale(saleInfo)
            }
        }
    }

    /**
     * Pads to at least two digits. For example, 7 gives "07" and 123 gives "123".
     */
    fun formatTitle(index: Int): String {
        return String.format(Locale.getDefault(), "%02d", index)
    }

    /**
     * Math.random() is in [0, 1), so this gives 0 to 5, which matches the six frame drawables.
     */
    private fun randomFrameIndex(): Int = (Math.random()*6).toInt()

    @DrawableRes
    fun frameRes(index: Int): Int = when(index){
        0->R.drawable.frame_1
        1->R.drawable.frame_2
        2->R.drawable.frame_3
        3->R.drawable.frame_4
        4->R.drawable.frame_5
        5->R.drawable.frame_6
        else->R.drawable.frame_1
    }

    @DrawableRes
    fun frameBgRes(index: Int): Int = when(index){
        0->R.drawable.frame_1_bg
        1->R.drawable.frame_2_bg
        2->R.drawable.frame_3_bg
        3->R.drawable.frame_4_bg
        4->R.drawable.frame_5_bg
        5->R.drawable.frame_6_bg
        else->R.drawable.frame_1_bg
    }

    private inner class LevelItemClickListener : BaseRecyclerAdapter.OnItemClickListener<ListAdapter.Holder, ListInfo> {
        override fun onItemClick(holder: ListAdapter.Holder, info: ListInfo, index: Int) {
            // Repeated taps are dropped before any message is sent.
            if (Tools.isRepeatedClick()) {
                return
            }
            if (info.type == ListInfo.TYPE_ITEM || info.type == ListInfo.TYPE_END) {
                // Cells with state 3 send nothing and leave the dialog open.
                if (info.state != 3.toByte()) {
                    // Only trail cells have a tag, set from levelName. They send 0 plus the tag,
                    // while level cells send their position.
                    if (info.tag.isNullOrEmpty()) {
                        UnityMessage.sendMessage(1, info.position)
                    } else {
                        UnityMessage.sendMessage(1, 0, info.tag)
                    }
                    // Saves the adapter index of the cell, which is not the level number.
                    AppConfigUtil.LEVEL_LAST.value = index
                    this@LevelListDialogLayout.dismiss()
                }
            } else if (info.type == ListInfo.TYPE_AD) {
                // The queue returns the item to keep in the cell after the click, which is then
                // redrawn.
                info.info = adManager.handleClick(context, info.info as NativeAdQueue.NativeAdItem)
                adapter.notifyItemChanged(index)
                AdjustUtil.track(AdjustUtil.Token.AD_CLICK)
            } else if (info.type == ListInfo.TYPE_TIME) {
                // 通过圣诞活动数据刷新关卡
                val json = listJson
                if (json != null) {
                    val xmasInfo = json.xmasInfo
                    // The countdown cell acts only once xmasTime, counted down by CountdownTask,
                    // reaches 0 or below.
                    if (xmasInfo != null && xmasInfo.xmasTime <= 0) {
                        json.local = true
                        json.listType = 1
                        // listType is 1 only while serializing and is set back to 0 afterwards.
                        // local stays true.
                        JsonMessage.send(1,0, Gson().toJson(listJson))
                        json.listType = 0
                    }
                }
                AppConfigUtil.LEVEL_LAST.value = index
            }
        }
    }

    private inner class AdReloadCallback : NativeAdQueue.StopCondition {
        override fun isReady(): Boolean {
            // Returning true after posting the rebuild to the main thread means each ready ad
            // causes a full rebuild on the main thread.
            GameUtils.getMainHandler().post { setLevels(listJson,levelIndex) }
            return true
        }
    }

    private inner class GridItemDecoration() : RecyclerView.ItemDecoration() {
        /**
         * Leaves outRect unchanged, so cells get no extra spacing.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        }
    }

    private inner class CountdownTask : BaseTimerTask() {
        override fun run() {
            // The timer thread only posts here, so all view and adapter changes happen on the UI
            // thread.
            this@LevelListDialogLayout.post {
                var isSaleFinish = false
                // Sale time counts down only while the dialog is showing. At remainingTime 0, one
                // tick gives -1, which is reset to 0; then the dialog closes and the gift is
                // hidden.
                if (saleDialog.isShowing) {
                    saleDialog.remainingTime--
                    if (saleDialog.remainingTime < 0) {
                        saleDialog.remainingTime = 0
                        saleDialog.dismiss()
                        isSaleFinish = true
                    } else {
                        saleDialog.scheduleUpdate()
                    }
                }
                if (isSaleFinish) {
                    ivGift.visibility = View.INVISIBLE
                }
                // Each tick takes one off the shared xmasTime and redraws only that one cell.
                if (xmasIndex >= 0 && xmasIndex < items.size) {
                    if (items[xmasIndex].type == ListInfo.TYPE_TIME) { //倒计时
                        val old = adapter.xmasInfo
                        if (old != null) {
                            old.xmasTime = old.xmasTime - 1
                            adapter.notifyItemChanged(xmasIndex)
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host to run the sale flow after the continue click.
     */
    interface SaleListener{
        fun showSale()
    }

}
