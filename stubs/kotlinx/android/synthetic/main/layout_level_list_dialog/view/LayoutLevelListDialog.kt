// Stand-in for the Kotlin Android Extensions' synthetic view accessors (a compiler plugin that can't be had):
// the views of layout_level_list_dialog that the code reaches, looked up by id under a view.
package kotlinx.android.synthetic.main.layout_level_list_dialog.view

import android.view.View
import com.cyvanix.framework.ui.BaseRecyclerView
import com.ixtafen.tj.brain.ui.FrameImageView
import com.minigames.brainout.R

val View.recyclerView: BaseRecyclerView
    get() = findViewById(R.id.recyclerView)

val View.ivBack: FrameImageView
    get() = findViewById(R.id.ivBack)

val View.ivGift: FrameImageView
    get() = findViewById(R.id.ivGift)

val View.ivBgTop: FrameImageView
    get() = findViewById(R.id.ivBgTop)

val View.ivBgDown: FrameImageView
    get() = findViewById(R.id.ivBgDown)
