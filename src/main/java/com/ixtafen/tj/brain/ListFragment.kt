/*
 * Shows a two-column grid of levels built from the byte array passed in the arguments, one byte
 * per level holding its state, with native ad entries from NativeAdQueue placed between them.
 * ListDataTask builds the list on the IO thread and swaps it into the items list that the adapter
 * shares. The ReloadCondition given to the ad queue posts a rebuild to the main handler each time
 * the queue calls isReady. Tapping a level sends its 1-based number to Unity and closes the
 * fragment, while tapping an ad hands it to the queue and refreshes that row.
 */
package com.ixtafen.tj.brain

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.queue.NativeAdQueue
import com.ew.unity.android.GameUtils
import com.ew.unity.android.UnityMessage
import com.ixtafen.tj.brain.adapter.ListAdapter
import com.ixtafen.tj.brain.info.ListInfo
import com.ixtafen.tj.brain.ui.FrameImageView
import com.minigames.brainout.R
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import me.solvino.common.compat.LifeFragmentCompat
import me.solvino.common.base.BaseLifeFragmentCompat
import java.util.Locale

class ListFragment : BaseLifeFragmentCompat() {

    companion object {
        fun newInstance(data: ByteArray?): ListFragment {
            return ListFragment().apply {
                val arguments = Bundle()
                arguments.putByteArray("data", data)
                this.arguments = arguments
            }
        }
    }

    private val items = mutableListOf<ListInfo>()
    /**
     * The adapter wraps this same list, so mutating items and then notifying is how the grid
     * updates.
     */
    private val adapter = ListAdapter(items)
    /**
     * ReloadCondition is an inner class so it can call reloadData on this fragment.
     */
    private val adManager = NativeAdQueue.FACTORY.create(ReloadCondition())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.list_fragment_layout, null)
        super.onCreateView(inflater, container, savedInstanceState)
        mView.findViewById<BaseRecyclerView>(R.id.recyclerView).toGridView(2)
        mView.findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = adapter
        mView.findViewById<FrameImageView>(R.id.ivBack).setOnClickListener {
            LifeFragmentCompat.getLifeFragment(context!!).activity.onBackPressed()
        }
        adapter.setOnItemClickListener(ItemClickListener())
        mView.findViewById<BaseRecyclerView>(R.id.recyclerView).addItemDecoration(GridItemDecoration())
        // Loading is asynchronous: the notify that follows only redraws the current items, and the
        // grid fills when onUIThread runs.
        RxJavaUtil.runOnIOToUI(ListDataTask())
        adapter.notifyDataSetChanged()
        return mView
    }

    private inner class ReloadCondition : NativeAdQueue.StopCondition {
        /**
         * Always returns true, and each call also queues a rebuild of the list on the main thread.
         */
        override fun isReady(): Boolean {
            GameUtils.getMainHandler().post {
                reloadData()
            }
            return true
        }
    }

    private inner class ItemClickListener : BaseRecyclerAdapter.OnItemClickListener<ListAdapter.Holder, ListInfo> {
        override fun onItemClick(holder: ListAdapter.Holder, info: ListInfo, position: Int) {
            // Fast repeated taps are dropped before any message is sent.
            if (Tools.isRepeatedClick()) return
            if (info.type == ListInfo.TYPE_ITEM) {
                // state 3 marks a level that cannot be opened
                if (info.state == 3.toByte()) return
                // Message 1 carries the 1-based level number; for example, the third byte of the
                // array gives position 3.
                UnityMessage.sendMessage(1, info.position, "")
                LifeFragmentCompat.getLifeFragment(context!!).close()
            } else {
                // The queue returns the item to keep in this row after the click; it is stored
                // back so the row can be rebound with it.
                info.info = adManager.handleClick(context!!, info.info as NativeAdQueue.NativeAdItem)
                adapter.notifyItemChanged(position)
            }
        }
    }

    private fun reloadData() {
        RxJavaUtil.runOnIOToUI(ListDataTask())
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        adManager.started = false
        adManager.timer.stopTimer()
    }

    private inner class ListDataTask : RxJavaUtil.RxTask<List<ListInfo>>() {

        override fun onIOThreadBack(): List<ListInfo> {
            val list = mutableListOf<ListInfo>()
            // The arguments are read on the IO thread; with no "data" array the list comes back
            // empty and the grid is cleared.
            val byteArray = arguments?.getByteArray("data")
            byteArray?.also { bytes ->
                bytes.forEachIndexed { index, it ->
                    adManager.nextItem(index)?.also { adItem ->
                        list.add(ListInfo.toAdInfo().apply {
                            info = adItem
                        })
                    }
                    // Every byte yields exactly one level entry, so the number of levels equals
                    // the array length.
                    list.add(ListInfo.toItemInfo().apply {
                        state = it
                        frameId = randomFrameId()
                        position = index + 1
                        // Numbered as in the level list dialog, e.g. "01".
                        title = String.format(Locale.getDefault(), "%02d", position)
                    })
                }
            }
            return list
        }

        override fun onUIThread(info: List<ListInfo>) {
            items.clear()
            items.addAll(info)
            adapter.notifyDataSetChanged()
        }

    }

    private fun randomFrameId(): Int {
        // The product truncates to 0..5, and 0 falls to else, so each of the six frames is about
        // equally likely; for example, 0.5 gives 3 and frame_4.
        return when ((Math.random() * 6).toInt()) {
            1 -> R.drawable.frame_2
            2 -> R.drawable.frame_3
            3 -> R.drawable.frame_4
            4 -> R.drawable.frame_5
            5 -> R.drawable.frame_6
            else -> R.drawable.frame_1
        }
    }

    /**
     * Leaves outRect untouched, so no spacing is added between grid cells.
     */
    private inner class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        }
    }
}
