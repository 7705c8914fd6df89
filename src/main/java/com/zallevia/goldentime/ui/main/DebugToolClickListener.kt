package com.zallevia.goldentime.ui.main

import android.view.View
import com.zallevia.goldentime.EventDispatcher

/**
 * Posts "startDebugTool"; this item is only added to the menu in debug builds.
 */
internal object DebugToolClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventDispatcher.getInstance().post("startDebugTool")
    }
}
