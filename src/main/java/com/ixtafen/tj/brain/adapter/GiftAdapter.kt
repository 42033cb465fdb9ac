/*
 * Binds a gift-progress list with item, header, end and native-ad rows, choosing a layout per row
 * type and filling each Holder from a ListInfo. Ad images go through a resolver set on the
 * ImageDownloader in init, which clips each downloaded picture to the shape of a frame drawable.
 * onBindViewHolder must record the ad URL's frame in urlFrameIds before it starts the download,
 * because the resolver looks the frame up by URL. The completed flag and headerText decide how the
 * header row looks.
 */
package com.ixtafen.tj.brain.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.ixtafen.tj.brain.R as BrainR
import com.ixtafen.tj.brain.info.ListInfo
import com.ixtafen.tj.brain.ui.FrameImageView
import com.ixtafen.tj.brain.ui.LineTextView
import com.ixtafen.tj.brain.utils.AppConfigUtil
import com.minigames.brainout.R
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.FontManager
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.ImageUtil

import app.ads.queue.NativeAdQueue
import app.gift.holder.ItemWidthAdjuster
import app.gift.holder.LottieHideListener

class GiftAdapter(list: MutableList<ListInfo>): BaseRecyclerAdapter<GiftAdapter.Holder, ListInfo>(list) {

    /**
     * Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw on the
     * canvas it is set on.
     */
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Decoded frame drawables keyed by resource id, so several ads sharing a frame decode it once;
     * an entry is decoded again if the cached bitmap is no longer usable.
     */
    private val bitmapCache = mutableMapOf<Int, Bitmap>()
    private val imageDownloader = ImageDownloader.getInstance()
    /**
     * Ad image URL to frame resource id, written during binding and read by the resolver when that
     * URL finishes downloading.
     */
    private val urlFrameIds = mutableMapOf<String, Int>()
    /**
     * Selects the finished header art and may start the one-time animation; when false the header
     * shows headerText.
     */
    var completed = false
    var headerText: String? = null


    /**
     * Registered on the instance from ImageDownloader.getInstance() while the adapter is being
     * built, so every load through that instance is clipped by this resolver.
     */
    init {
        // Clips each downloaded ad image to the shape of its frame background
        imageDownloader.setImageResolver(object : ImageDownloader.ImageResolver {
            override fun onResolver(url: String, filepath: String?, width: Int, height: Int): Bitmap? {
                val targetBitmap = ImageUtil.getBitmap(filepath, width, height)
                if (ImageUtil.isOk(targetBitmap)) {
                    val paint = Paint()
                    // The output always has the requested size, and both the frame and the ad
                    // image are stretched into this full rectangle whatever their own sizes.
                    val dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())

                    // Depends on onBindViewHolder having stored the frame for this URL before
                    // calling load.
                    val resId = urlFrameIds[url]!!
                    // Reuses a cached frame when it is still usable; otherwise decodes the
                    // resource and caches it only if decoding worked.
                    val srcBitmap: Bitmap? = if (bitmapCache.containsKey(resId)) {
                        val temp = bitmapCache[resId]
                        if (!ImageUtil.isOk(temp)) {
                            BitmapFactory.decodeResource(BaseApplication.context.resources, resId).apply {
                                if (ImageUtil.isOk(this))
                                    bitmapCache[resId] = this
                            }
                        } else temp
                    } else {
                        BitmapFactory.decodeResource(BaseApplication.context.resources, resId).apply {
                            if (ImageUtil.isOk(this))
                                bitmapCache[resId] = this
                        }
                    }
                    if (srcBitmap != null && ImageUtil.isOk(srcBitmap)) {
                        val rect = Rect(0, 0, srcBitmap.width, srcBitmap.height)
                        Canvas(dstBitmap).apply {
                            drawFilter = this@GiftAdapter.drawFilter

                            // The frame goes down first so its alpha becomes the mask for the next
                            // draw.
                            drawBitmap(srcBitmap, rect, rectF, paint)

                            // With SRC_IN the ad image is kept only where the frame has coverage,
                            // so transparent frame corners stay transparent and the picture takes
                            // the frame's outline.
                            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                            rect.set(0, 0, targetBitmap.width, targetBitmap.height)
                            drawBitmap(targetBitmap, rect, rectF, paint)
                        }
                        // The ad image has been copied into dstBitmap, so the decoded source is
                        // freed.
                        ImageUtil.recycle(targetBitmap)
                        return dstBitmap
                    }
                }
                // Reached when the downloaded file fails to decode or the frame bitmap can't be
                // obtained.
                return null
            }
        })
    }

    /**
     * Only item and head rows get their own layout; every other type, ad and end rows included,
     * uses the item layout.
     */
    override fun onGetLayout(viewType: Int): Int {
        return when(viewType) {
            ListInfo.TYPE_ITEM -> R.layout.gitf_list_dialog_item_item_layout
            ListInfo.TYPE_HEAD -> R.layout.gitf_list_dialog_item_head_layout
            else -> R.layout.gitf_list_dialog_item_item_layout
        }
    }


    /**
     * Branches on info.type; each branch touches only the views that exist in that row's layout.
     */
    override fun onBindViewHolder(holder: Holder, info: ListInfo, pos: Int) {
        if (info.type == ListInfo.TYPE_ITEM) {
            holder.position.text = info.title
            holder.positionLine.text = info.title
            // State 3 is the locked look: the state icon is hidden, the lock animates, and the
            // title turns white instead of gold.
            if (info.state == 3.toByte()) {
                holder.stateLayout.visibility = View.INVISIBLE
                holder.lock.visibility = View.VISIBLE
                holder.position.setTextColor(Color.WHITE)
            } else {
                holder.stateLayout.visibility = View.VISIBLE
                holder.lock.visibility = View.INVISIBLE
                holder.position.setTextColor(Color.parseColor("#EFC93F"))
            }
            // State 1 shows a still check mark; any other state turns on frame animation with the
            // question-mark frames.
            if (info.state == 1.toByte()) {
                holder.state.isFrameAnimMode = false
                holder.state.setImageResource(R.drawable.ic_choice)
            } else {
                holder.state.isFrameAnimMode = true
                holder.state.setImageResource(R.drawable.ic_questionmark_1)
                holder.contentLayout.setBackgroundResource(R.drawable.chirsmas_pic_frame_gift_top_yes)
            }
            // States 1, 2 and 3 pick the yes, now and no gift frames for the item background.
            when(info.state) {
                1.toByte() -> holder.contentLayout.setBackgroundResource(R.drawable.chirsmas_pic_frame_gift_top_yes)
                2.toByte() -> holder.contentLayout.setBackgroundResource(R.drawable.chirsmas_pic_frame_gift_top_now)
                3.toByte() -> holder.contentLayout.setBackgroundResource(R.drawable.chirsmas_pic_frame_gift_top_no)
            }
            // Posted to the view's message queue, so the adjuster runs after this bind call
            // returns instead of inside it.
            holder.itemView.post(ItemWidthAdjuster(holder, info))
        } else if (info.type == ListInfo.TYPE_AD) {
            val nativeAdItem = info.info as NativeAdQueue.NativeAdItem
            // Stored before loading so the resolver can find the frame when the download finishes.
            urlFrameIds[nativeAdItem.nativeAd.imageUrl] = info.frameBgId
            // Drops whatever the downloader holds for this URL first, so the load that follows
            // goes through the resolver with the frame just recorded.
            imageDownloader.remove(nativeAdItem.nativeAd.imageUrl)
            imageDownloader.load(nativeAdItem.nativeAd.imageUrl, holder.image)
        } else if (info.type == ListInfo.TYPE_END) {
            holder.text.text = info.info as String
        } else if (info.type == ListInfo.TYPE_HEAD) {
            if (completed) {
                holder.image.setImageResource(R.drawable.chirsmas_pic_bg_gift_2)
                holder.text.visibility = View.INVISIBLE

                // The flag is cleared before the animation starts, so the celebration plays on the
                // first completed bind and not on later ones.
                if (AppConfigUtil.IS_FIRST_COMPLETE_XMAS.value()) {
                    AppConfigUtil.IS_FIRST_COMPLETE_XMAS.value(false)
                    holder.lottieView.playAnimation()
                    holder.lottieView.visibility = View.VISIBLE
                    holder.lottieView.playAnimation()
                    holder.lottieView.addAnimatorListener(LottieHideListener(holder))
                }
            } else  {
                holder.image.setImageResource(R.drawable.chirsmas_pic_bg_gift_1)
                holder.text.visibility = View.VISIBLE
                holder.text.text = headerText
            }
        }
    }

    override fun onGetHolder(itemView: View, viewType: Int): Holder {
        return Holder(itemView)
    }

    /**
     * One holder type serves every layout, so views a layout lacks come back null from
     * findViewById; init and onBindViewHolder only touch the views that the row's type provides.
     */
    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        override fun onInitView(itemView: View?) {
        }

        val positionLine = itemView.findViewById<LineTextView>(BrainR.id.tvPositionLine)
        val position = itemView.findViewById<TextView>(BrainR.id.tvPosition)
        val state = itemView.findViewById<FrameImageView>(BrainR.id.ivState)
        val lock = itemView.findViewById<FrameImageView>(BrainR.id.ivLock)
        val stateLayout = itemView.findViewById<ConstraintLayout>(BrainR.id.llState)

        val text = itemView.findViewById<TextView>(R.id.tvText)
        val image = itemView.findViewById<ImageView>(R.id.ivImg)
        val contentLayout = itemView.findViewById<ConstraintLayout>(BrainR.id.conLayout)
        val lottieView = itemView.findViewById<LottieAnimationView>(R.id.lottieView)

        init {
            // Head and item layouts don't contain the same views
            if (position != null && positionLine != null) {
                FontManager.changeFont(position, "font/Arial_Rounded_Bold.ttf")
                FontManager.changeFont(positionLine, "font/Arial_Rounded_Bold.ttf")
            }
            if (text != null) {
                FontManager.changeFont(text, "font/Arial_Rounded_Bold.ttf")
            }
            // The question-mark icon cycles through two frames and the lock through four with the
            // middle frame repeated; the second argument is handed to FrameImageView as given.
            state?.setFrames(
                arrayListOf(R.drawable.ic_questionmark_1, R.drawable.ic_questionmark_2),
                2
            )
            lock?.setFrames(
                arrayListOf(
                    R.drawable.ic_lock_1,
                    R.drawable.ic_lock_2,
                    R.drawable.ic_lock_3,
                    R.drawable.ic_lock_2
                ),
                5
            )
        }
    }
}
