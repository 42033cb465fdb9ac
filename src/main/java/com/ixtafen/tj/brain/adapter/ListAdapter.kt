/*
 * Binds a RecyclerView list of four row kinds: level items, native ad rows, an end message and a
 * countdown row. onGetLayout picks the layout from the row type, and onBindViewHolder fills only
 * the views that layout contains. Ad images go through the ImageDownloader instance, whose
 * resolver is installed when the adapter is built and clips each downloaded picture to the shape
 * of a frame-background drawable. Binding an ad row records which drawable belongs to its image
 * url before starting the load, so the resolver can find it. The countdown row reads its remaining
 * seconds from xmasInfo, which callers assign.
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

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.ixtafen.tj.brain.R as BrainR
import com.ixtafen.tj.brain.info.ListInfo
import com.ixtafen.tj.brain.info.ListJsonInfo
import com.ixtafen.tj.brain.ui.FrameImageView
import com.ixtafen.tj.brain.ui.LineTextView
import com.minigames.brainout.R
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.FontManager
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.ImageUtil

import app.ads.queue.NativeAdQueue
import app.gift.holder.ListItemWidthAdjuster

import java.util.Locale

class ListAdapter(list: MutableList<ListInfo>):BaseRecyclerAdapter<ListAdapter.Holder,ListInfo>(list) {

    /**
     * Turns on anti-aliasing and bitmap filtering for the resolver's canvas, so the frame and
     * photo edges stay smooth when they are scaled to the target size.
     */
    val paintFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val imageDownloader = ImageDownloader.getInstance()
    /**
     * Decoded frame-background bitmaps keyed by drawable resource id, so each frame is decoded
     * once and then reused for every ad image that uses it.
     */
    private val bitmapCache = mutableMapOf<Int,Bitmap>()
    /**
     * Written by onBindViewHolder for ad rows and read by the resolver; the url must be registered
     * here before its download resolves, because the lookup uses a non-null assertion.
     */
    private val resourceIdsByUrl = mutableMapOf<String, Int>()
    /**
     * When null, a time row shows only its title and leaves its countdown views as the layout
     * inflated them.
     */
    var xmasInfo:ListJsonInfo.XmasInfo?=null

    init {
        // Masks the downloaded image with the frame background resource registered for its url
        imageDownloader.setImageResolver(object :ImageDownloader.ImageResolver{
            // Returns null when the downloaded file cannot be decoded or the frame drawable cannot
            // be decoded; otherwise returns a new bitmap of exactly targetWidth by targetHeight.
            override fun onResolver(url: String, path: String?, targetWidth: Int, targetHeight: Int): Bitmap? {
                val srcBitmap = ImageUtil.getBitmap(path,targetWidth,targetHeight)
                if(ImageUtil.isOk(srcBitmap)){
                    val paint = Paint()
                    val outBitmap = Bitmap.createBitmap(targetWidth,targetHeight, Bitmap.Config.ARGB_8888)
                    val outRectF = RectF(0f, 0f, targetWidth.toFloat(), targetHeight.toFloat())
                    val resId = resourceIdsByUrl[url]!!
                    // A cached bitmap that ImageUtil no longer reports as usable is decoded again
                    // and replaces the entry.
                    var destBitmap = bitmapCache[resId]
                    if(!ImageUtil.isOk(destBitmap)){
                        val context = BaseApplication.context
                        destBitmap = BitmapFactory.decodeResource(context.resources,resId)
                        if(ImageUtil.isOk(destBitmap)){
                            bitmapCache[resId] = destBitmap
                        }
                    }
                    if(destBitmap!=null&&ImageUtil.isOk(destBitmap)){
                        val srcRect = Rect(0, 0, destBitmap.width, destBitmap.height)
                        val mCanvas = Canvas(outBitmap)
                        mCanvas.drawFilter = paintFilter
                        mCanvas.drawBitmap(destBitmap, srcRect, outRectF, paint)
                        // SRC_IN keeps the photo's pixels only where the frame drawn just before
                        // is opaque, so the result takes the frame's alpha shape.
                        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                        // The same rect is reused, now spanning the whole downloaded bitmap, which
                        // is stretched onto the same output area as the frame.
                        srcRect[0, 0, srcBitmap.width] = srcBitmap.height
                        mCanvas.drawBitmap(srcBitmap, srcRect, outRectF, paint)
                        // Only the downloaded bitmap is recycled; the frame bitmap stays alive
                        // because bitmapCache still holds it.
                        ImageUtil.recycle(srcBitmap)
                        return outBitmap
                    }
                }
                return null
            }
        })
    }

    override fun onBindViewHolder(holder: Holder, info: ListInfo, position: Int) {
        if(info.type==ListInfo.TYPE_ITEM){
            holder.tvPosition.text = info.title
            holder.tvPositionLine.text = info.title
            // State 3 hides the state badge, shows the lock and draws the title in white; every
            // other state shows the badge with a gold title.
            if(info.state.toInt()==3){
                holder.llState.visibility = View.INVISIBLE
                holder.ivLock.visibility = View.VISIBLE
                holder.tvPosition.setTextColor(Color.WHITE)
            }else{
                holder.llState.visibility = View.VISIBLE
                holder.ivLock.visibility = View.INVISIBLE
                holder.tvPosition.setTextColor(Color.parseColor("#EFC93F"))
            }
            // State 1 shows a still check mark; any other state, including the locked one, runs
            // the two-frame question-mark animation.
            if(info.state.toInt()==1){
                holder.ivState.setFrameAnimMode(false)
                holder.ivState.setImageResource(R.drawable.ic_choice)
            }else{
                holder.ivState.setFrameAnimMode(true)
                holder.ivState.setImageResource(R.drawable.ic_questionmark_1)
            }
            holder.ivFrame.setImageResource(info.frameId)

            // Posting runs the width adjustment on the view's message queue after this bind
            // returns, not during it.
            holder.itemView.post(ListItemWidthAdjuster(holder,info))
        }else if(info.type==ListInfo.TYPE_AD){
            val nativeInfo = info.info as NativeAdQueue.NativeAdItem
            holder.ivFrame.setImageResource(info.frameId)
            // Registered before load so the resolver can pick this row's frame background for the
            // image.
            resourceIdsByUrl[nativeInfo.nativeAd.imageUrl] = info.frameBgId
            imageDownloader.remove(nativeInfo.nativeAd.imageUrl)
            imageDownloader.load(nativeInfo.nativeAd.imageUrl,holder.ivImg)
        }else if(info.type==ListInfo.TYPE_END){
            holder.tvText.text = info.info as String
        }else if(info.type==ListInfo.TYPE_TIME){
            holder.tvTitle.text = info.info as String
            if(xmasInfo!=null){
                var showDay:String? = null
                // Integer division: for xmasTime 93784, days are 1, hours 93784/3600%24 = 2,
                // minutes 93784/60%60 = 3 and seconds 4, giving "1", "02", "03", "04". Under 86400
                // seconds the day text and its label are hidden.
                if(xmasInfo!!.xmasTime/86400>0){
                    showDay = String.format(Locale.getDefault(),"%d",xmasInfo!!.xmasTime/86400)
                }

                if(showDay==null){
                    holder.tvDay.visibility = View.GONE
                    holder.tvDayTip.visibility = View.GONE
                }else{
                    holder.tvDay.text = showDay
                    holder.tvDay.visibility = View.VISIBLE
                    holder.tvDayTip.visibility = View.VISIBLE
                }
                // The label text is still set when the day views are hidden, and may be null if
                // xmasLan is absent.
                holder.tvDayTip.text = xmasInfo!!.xmasLan?.day
                holder.tvHour.text = String.format(Locale.getDefault(),"%02d",xmasInfo!!.xmasTime/3600%24)
                holder.tvMin.text = String.format(Locale.getDefault(),"%02d",xmasInfo!!.xmasTime/60%60)
                holder.tvSce.text = String.format(Locale.getDefault(),"%02d",xmasInfo!!.xmasTime%60)
                // Zero or negative remaining time replaces the countdown with the begin button,
                // styled with black text on the yes-button background.
                if(xmasInfo!!.xmasTime<=0){
                    holder.llTime.visibility = View.INVISIBLE
                    holder.llBegin.visibility = View.VISIBLE
                    holder.tvBegin.text = xmasInfo!!.xmasLan?.openBtn
                    holder.tvBegin.setTextColor(Color.parseColor("#000000"))
                    holder.tvBegin.setBackgroundResource(R.drawable.btn_yes)
                }else{
                    holder.llTime.visibility = View.VISIBLE
                    holder.llBegin.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    /**
     * Any view type other than the three listed, including TYPE_ITEM, falls back to the item
     * layout.
     */
    override fun onGetLayout(viewType: Int):Int{
        when(viewType){
            ListInfo.TYPE_AD->{
                return R.layout.list_fragment_ad_layout
            }
            ListInfo.TYPE_END->{
                return R.layout.list_fragment_end_layout
            }
            ListInfo.TYPE_TIME->{
                return R.layout.list_fragment_time_layout
            }
        }
        return R.layout.list_fragment_item_layout
    }

    /**
     * A single holder class serves all four layouts; a view missing from the inflated layout comes
     * back null, and binding only touches the views that belong to its row type.
     */
    inner class Holder(view: View) : BaseRecyclerView.BaseViewHolder(view) {
        // Views may be absent depending on the item layout
        val tvPositionLine = itemView.findViewById<LineTextView>(BrainR.id.tvPositionLine)
        val tvPosition = itemView.findViewById<TextView>(BrainR.id.tvPosition)
        val ivFrame = itemView.findViewById<AppCompatImageView>(BrainR.id.ivFrame)
        val ivState = itemView.findViewById<FrameImageView>(BrainR.id.ivState)
        val ivLock = itemView.findViewById<FrameImageView>(BrainR.id.ivLock)
        val llState = itemView.findViewById<ConstraintLayout>(BrainR.id.llState)

        val tvText = itemView.findViewById<TextView>(R.id.tvText)

        val ivImg = itemView.findViewById<ImageView>(R.id.ivImg)

        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val tvDay = itemView.findViewById<TextView>(R.id.tvDay)
        val tvDayTip = itemView.findViewById<TextView>(R.id.tvDayTip)
        val tvHour = itemView.findViewById<TextView>(R.id.tvHour)
        val tvMin = itemView.findViewById<TextView>(R.id.tvMin)
        val tvSce = itemView.findViewById<TextView>(R.id.tvSce)
        val llTime = itemView.findViewById<View>(R.id.llTime)
        val llBegin = itemView.findViewById<View>(R.id.llBegin)
        val tvBegin = itemView.findViewById<TextView>(R.id.tvBegin)

        init {
            // Fonts and frame lists are applied only to the views found, so one init works for
            // every layout.
            if(tvPosition!=null&&tvPositionLine!=null){
                FontManager.changeFont(tvPosition,"font/Arial_Rounded_Bold.ttf")
                FontManager.changeFont(tvPositionLine,"font/Arial_Rounded_Bold.ttf")
            }
            if(tvText!=null){
                FontManager.changeFont(tvText,"font/Arial_Rounded_Bold.ttf")
            }
            if(ivState!=null){
                ivState.setFrames(arrayListOf(R.drawable.ic_questionmark_1,R.drawable.ic_questionmark_2),2)
            }
            if(ivLock!=null){
                // The lock frame sequence goes 1, 2, 3, 2, so when it repeats the animation swings
                // back and forth instead of jumping from the last frame to the first.
                ivLock.setFrames(arrayListOf(R.drawable.ic_lock_1,R.drawable.ic_lock_2,R.drawable.ic_lock_3,R.drawable.ic_lock_2),5)
            }
        }

        override fun onInitView(view: View) {
        }
    }


}
