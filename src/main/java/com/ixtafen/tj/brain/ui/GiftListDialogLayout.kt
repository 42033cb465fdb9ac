package com.ixtafen.tj.brain.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import app.ads.queue.SoundPlayer
import app.gift.xmas.GiftListLoader
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.RxJavaUtil
import com.ixtafen.tj.brain.R as BrainR
import com.ixtafen.tj.brain.adapter.GiftAdapter
import com.ixtafen.tj.brain.info.ListInfo
import com.ixtafen.tj.brain.info.ListJsonInfo
import java.util.Locale

/**
 * The Christmas gift list: a header and one gift frame for each Christmas level, loaded by
 * GiftListLoader each time it shows.
 */
class GiftListDialogLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TJDialogLayout(context, attrs, defStyleAttr) {

    val infoList = mutableListOf<ListInfo>()
    /**
     * The adapter holds this same list, so filling infoList and notifying the adapter updates the
     * grid.
     */
    val giftAdapter = GiftAdapter(infoList)
    /**
     * Built on first use, not when the view is created.
     */
    val soundPlayer by lazy { SoundPlayer(context) }

    override fun onContentInflated() {
        val recyclerView = findViewById<BaseRecyclerView>(BrainR.id.recyclerView)
        // The grid has two columns.
        recyclerView.toGridView(2)
        recyclerView.setSpanSizeConfig(infoList)
        recyclerView.adapter = giftAdapter
        // Taps are kept from the views behind the list.
        setOnClickListener { }
    }

    fun show(activity: Activity, json: ListJsonInfo) {
        // Loading starts only when showForActivity reports the dialog as shown.
        if (showForActivity(activity)) {
            RxJavaUtil.runOnIOToUI(GiftListLoader(this, json))
        }
    }

    fun isDialogShowing() = isShowing

    /** Two digits at least, e.g. 7 gives "07". */
    fun levelTitle(position: Int): String = String.format(Locale.getDefault(), "%02d", position)
}
