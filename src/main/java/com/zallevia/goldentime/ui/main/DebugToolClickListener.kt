/*
 * Posts the plain string event startDebugTool on the default EventBus; the object keeps no state.
 */
package com.zallevia.goldentime.ui.main

import android.view.View
import org.greenrobot.eventbus.EventBus

internal object DebugToolClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post("startDebugTool")
    }
}
