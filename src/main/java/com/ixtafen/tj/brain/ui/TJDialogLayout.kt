/*
 * Base for overlay views that inflate a content layout, fade in and out by alpha, and record
 * themselves in a shared registry keyed by tag; through showForActivity that tag is the activity's
 * simple class name. show stores the tag, and once the fade-in ends it registers the dialog and
 * calls onShown. dismissWith reverses this: it unregisters the dialog and, when nothing else for
 * that activity is showing, sets the activity's focus flag and tells its sdkHelper. The
 * companion's helpers act only on registered dialogs, so one still fading in is not reached.
 * Window focus changes drive onResume and onPause.
 */
package com.ixtafen.tj.brain.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import app.util.AppUtils2
import com.ixtafen.tj.brain.MainActivity
import com.ixtafen.tj.brain.R
import com.cyvanix.framework.utils.LogUtil

abstract class TJDialogLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    @LayoutRes
    var layoutRes = 0
    var contentView:View? = null
        private set
    var isShowing = false
    var dialogListener: DialogListener? = null
    lateinit var tag:String
    /**
     * Set for the length of either fade; show and dismissWith refuse to start while it is true.
     */
    var isAnimating = false

    init {
        // 0 means no layout was given.
        context.obtainStyledAttributes(attrs, R.styleable.TJDialogLayout).also {
            layoutRes = it.getResourceId(R.styleable.TJDialogLayout_dialogLayout, 0)
            it.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setLayout(layoutRes)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            onResume()
        } else {
            onPause()
        }
    }

    open fun onResume() {}

    open fun onPause() {}

    /**
     * Any exception from inflating, adding or the subclass hook is logged and swallowed, so a zero
     * or bad resource id leaves the dialog without content instead of crashing.
     */
    fun setLayout(@LayoutRes layoutRes: Int) {
        try {
            contentView = View.inflate(context, layoutRes, null)
            addView(contentView)
            onContentInflated()
        } catch (e: Exception) {
            LogUtil.exception(e)
        }
    }

    abstract fun onContentInflated()

    /**
     * Returns false and calls function(false) when the dialog is already showing or mid-fade.
     * Otherwise it returns true at once, and calls function(true) only after the fade-in, before
     * registration and onShown.
     */
    open fun show(tag:String, function: (Boolean) -> Unit = {}):Boolean {
        if (contentView == null) {
            setLayout(layoutRes)
        }
        this.tag = tag
        if (!isShowing && !isAnimating) {
            isShowing = true
            isAnimating = true

            alpha = 0f
            visibility = View.VISIBLE

            AppUtils2.onAnimationEnd(animate().alpha(1f)) {
                isAnimating = false
                function(true)
                addDialog(tag, this)
                (dialogListener as MainActivity.TJDialogListener?)?.also {
                    MainActivity.setFirstFocusFlag(it.activity, false)
                }
                onShown()
            }

            return true
        }else {
            function(false)
            return false
        }
    }

    open fun onShown() {}

    open fun showForActivity(activity:Activity, function: (Boolean) -> Unit = {}) = show(getActivityTag(activity), function)

    open fun dismiss() = dismissWith {  }

    open fun onBackPressed() = dismissWith {  }

    /**
     * The lambda ignores its Boolean, so the content view is removed even when the dismiss is
     * refused.
     */
    open fun removeContent() {
        dismissWith {
            contentView?.also {
                removeView(it)
            }
        }
    }

    open fun dismissWith(function: (Boolean) -> Unit):Boolean {
        // The tag check covers a dialog on which show was never called, since reading an
        // uninitialized lateinit tag would throw.
        if (!this::tag.isInitialized || !isShowing || isAnimating) {
            function(false)
            return false
        }
        // isShowing drops before the fade starts, so noneShowing already counts this dialog as
        // hidden while it fades out.
        isShowing = false
        isAnimating = true

        AppUtils2.onAnimationEnd(animate().alpha(0f)) {
            isAnimating = false
            visibility = View.INVISIBLE
            function(true)
            removeDialog(tag, this)
            (dialogListener as MainActivity.TJDialogListener?)?.also {
                if (noneShowing(it.activity)) {
                    MainActivity.setFirstFocusFlag(it.activity, true)
                    it.activity.sdkHelper.onDialogsClosed(it.activity)
                }
            }

            onDismissed()
        }

        return true
    }

    open fun onDismissed() {}

    interface DialogListener

    companion object {
        private val dialogsByTag = mutableMapOf<String, MutableList<TJDialogLayout>>()

        /**
         * Two instances of the same activity class share one tag and therefore one list.
         */
        fun getActivityTag(activity: Activity) = activity.javaClass.simpleName

        /**
         * Appends to the tag's list, creating it when the tag is absent or its list is empty, and
         * skips a dialog already present. List order is therefore the order in which fade-ins
         * finished.
         */
        fun addDialog(tag:String, dialog:TJDialogLayout) {
            if (dialogsByTag.containsKey(tag)) {
                val dialogs = dialogsByTag[tag]
                if (!dialogs.isNullOrEmpty()) {
                    if (!dialogs.contains(dialog)) dialogs.add(dialog)
                } else {
                    dialogsByTag[tag] = mutableListOf<TJDialogLayout>().also {
                        it.add(dialog)
                    }
                }
            }else {
                dialogsByTag[tag] = mutableListOf<TJDialogLayout>().also {
                    it.add(dialog)
                }
            }
        }

        fun removeDialog(tag: String, dialog: TJDialogLayout) {
            val dialogs = getDialogs(tag)
            if (dialogs.isNullOrEmpty()) {
                return
            }
            dialogs.remove(dialog)
            if (dialogs.indexOf(dialog) > 3) {
                dialog.removeContent()
            }
        }

        fun getDialogsFor(activity:Activity) = getDialogs(getActivityTag(activity))

        private fun getDialogs(tag: String?) = if (dialogsByTag.containsKey(tag)) {
            dialogsByTag[tag]
        }else {
            null
        }

        /**
         * True when the activity has no list, an empty list, or no dialog whose isShowing is set.
         */
        fun noneShowing(activity:Activity):Boolean {
            getDialogsFor(activity)?.also {
                if (it.isNotEmpty()) {
                    it.forEach { dialog ->
                        if (dialog.isShowing) {
                            return false
                        }
                    }
                }
            }
            return true
        }

        /**
         * Walks from the newest entry. Hidden or still-animating dialogs refuse and are skipped,
         * and the first one that starts dismissing consumes the press.
         */
        fun handleBackPressed(activity:Activity):Boolean {
            getDialogsFor(activity)?.also {
                if (it.isNotEmpty()) {
                    for (i in it.size-1 downTo 0) {
                        if (it[i].onBackPressed()) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        fun dismissAll(tag: String) {
            getDialogs(tag)?.also {
                if (it.isNotEmpty()) {
                    it.forEach { dialog ->
                        dialog.dismiss()
                    }
                }
            }
        }

        private fun forEachDialog(activity:Activity, function: (TJDialogLayout) -> Unit) {
            getDialogsFor(activity)?.also {
                if (it.isNotEmpty()) {
                    it.forEach(function)
                }
            }
        }

        /**
         * These reach only dialogs currently in the registry.
         */
        fun pauseAll(activity:Activity) = forEachDialog(activity) { it.onPause() }

        fun resumeAll(activity:Activity) = forEachDialog(activity) { it.onResume() }

        fun destroyAll(activity:Activity) = forEachDialog(activity) { it.removeContent() }
    }
}
