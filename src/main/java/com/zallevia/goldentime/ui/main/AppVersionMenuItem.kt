/*
 * Builds the text for the menu's version row: the app version name, plus the user id and bid once
 * debugEnabled is on. A tap streak in the click listener decides when to turn debugEnabled on and
 * rewrite the row's right-hand text.
 */
package com.zallevia.goldentime.ui.main

import android.view.View
import android.widget.TextView
import com.zallevia.goldentime.AppInfo
import com.zallevia.goldentime.DebugFlags
import com.zallevia.goldentime.PreferenceStore
import com.zallevia.goldentime.R
import com.zallevia.goldentime.UserStatusManager

class AppVersionMenuItem(iconRes: Int, titleRes: Int) : NavigationView.NavigationMenuItem(iconRes, titleRes) {
    private var clickCount = 0
    private var lastClickTime = 0L
    private var debugEnabled = DebugFlags.DEBUG

    init {
        // Five quick taps show the user and build ids next to the version
        clickListener = View.OnClickListener {
            // A tap joins the streak if it is the very first tap or comes within 200 ms of the
            // last one; otherwise the count restarts at 1. Taps at 0, 150, 300, 450 and 600 ms
            // reach 5, while a 250 ms gap drops back to 1.
            if (lastClickTime == 0L || System.currentTimeMillis() - lastClickTime <= 200) {
                clickCount++
            } else {
                clickCount = 1
            }
            if (clickCount >= 5) {
                debugEnabled = true
                it.findViewById<TextView>(R.id.rightTextView)!!.text = buildVersionName()
            }
            lastClickTime = System.currentTimeMillis()
        }

        rightText = buildVersionName()
    }

    private fun buildVersionName(): String {
        return StringBuilder().apply {
            append(AppInfo.getVersionName())
            // Ids are added only when a token is saved, giving for example 1.2(uid:42/bid:7), with
            // -dev appended in debug builds.
            if (debugEnabled) {
                val token = PreferenceStore.getInstance().token
                if (token != null) {
                    append("(uid:").append(token.user_id).append("/bid:")
                    val bid = UserStatusManager.getInstance().status.bid
                    append(bid).append(")")
                }
            }
            if (DebugFlags.DEBUG) {
                append("-dev")
            }
        }.toString()
    }
}
