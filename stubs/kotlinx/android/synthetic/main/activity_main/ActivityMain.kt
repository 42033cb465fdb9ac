// Stand-in for the Kotlin Android Extensions' synthetic view accessors (a compiler plugin that can't be had):
// the views of activity_main that the code reaches, looked up by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.ixtafen.tj.brain.ui.LevelListDialogLayout
import com.minigames.brainout.R

/**
 * Not cached here, unlike the plugin's per-activity cache.
 */
val Activity.levelListLayout: LevelListDialogLayout
    get() = findViewById(R.id.levelListLayout)
