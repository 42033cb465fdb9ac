/*
 * Animates up to ten snowflake bitmaps that drift down and slowly spin. All state lives in the
 * view. The first onDraw call creates the flakes, and each later frame draws every flake that has
 * entered, then moves and turns it by a fixed step, so the motion speed follows the frame rate. A
 * frame schedules the next one only while the window has focus, and regaining focus restarts the
 * loop.
 */
package com.ixtafen.tj.brain.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import com.minigames.brainout.R

class SnowflakeAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val snowflakes = mutableListOf<Snowflake>()
    /**
     * Decoded once per view; its width also sets the range of flake sizes.
     */
    private val snowflakeBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.chirsmas_xuehua)
    private val destRect = RectF()
    private val srcRect = Rect()

    private var startTime = 0L
    private var windowFocused = false

    fun onStart() {

    }

    fun onStop() {

    }

    /**
     * Per-flake state: index sets the order in which flakes enter, and angleSpeed adds 0.15
     * degrees of spin each frame.
     */
    inner class Snowflake {
        var index = 0
        var x = 0f
        var y = 0f
        var velocityX = 0f
        var velocityY = 0f
        var size = 0f
        var angle = 0f
        var angleSpeed = 0.15f
    }

    /**
     * Puts a flake back at the top edge with a new random speed and size taken from the current
     * view size, so it must run after layout.
     */
    private fun resetSnowflake(snowflake: Snowflake) {
        // On a 1080 by 1920 view, the horizontal speed ends up between 1 and 2.08 px per frame and
        // the fall speed between 2 and 5.84.
        val maxVelocityX = width * 0.001f
        val maxVelocityY = height * 0.002f
        snowflake.y = 0f
        snowflake.x = (Math.random() * width).toFloat()
        val direction = (Math.random() * 2).toInt()
        snowflake.velocityX = (Math.random() * maxVelocityX).toFloat() + 1f
        // Randomly drift to the left or to the right
        if (direction == 0) {
            snowflake.velocityX = -snowflake.velocityX
        }
        snowflake.velocityY = 2f + (Math.random() * maxVelocityY).toFloat()
        // Between 30% and 100% of the bitmap width; the drawn box is square, so the bitmap's
        // height has no effect on it.
        snowflake.size = (Math.random() * 0.7f + 0.3f).toFloat() * snowflakeBitmap.width
        snowflake.angle = 0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        // Built here rather than in the constructor because resetSnowflake needs a measured width
        // and height.
        if (snowflakes.isEmpty()) {
            repeat(10) {
                Snowflake().also { snowflake ->
                    snowflake.index = it
                    resetSnowflake(snowflake)
                    snowflakes.add(snowflake)
                }
            }
        }
        // One flake enters every 200 ms: at 450 ms entered is 2, so flakes 0 and 1 are drawn. All ten
        // are in after 2 seconds.
        val entered = (System.currentTimeMillis() - startTime) / 200
        snowflakes.forEach { snowflake ->
            if (entered > snowflake.index) {
                val halfSize = snowflake.size / 2
                destRect.set(snowflake.x - halfSize, snowflake.y - halfSize, snowflake.x + halfSize, snowflake.y + halfSize)
                srcRect.set(0, 0, snowflakeBitmap.width, snowflakeBitmap.height)
                canvas.save()
                canvas.rotate(snowflake.angle, destRect.centerX(), destRect.centerY())
                canvas.drawBitmap(snowflakeBitmap, srcRect, destRect, null)
                canvas.restore()
                snowflake.x += snowflake.velocityX
                snowflake.y += snowflake.velocityY
                snowflake.angle += snowflake.angleSpeed
                snowflake.angle %= 360f
                // The top edge is not checked because the fall speed is always at least 2, so a
                // flake can only leave by the sides or the bottom.
                if (snowflake.x + halfSize < 0 || snowflake.x - halfSize > width || snowflake.y - halfSize > height) {
                    resetSnowflake(snowflake)
                }
            }
        }
        if (windowFocused) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        windowFocused = hasWindowFocus
        if (windowFocused) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }
}
