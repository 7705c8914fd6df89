/*
 * Launches MessageBoxActivity and logs ga_message_box under Me. The intent sets no
 * FLAG_ACTIVITY_NEW_TASK, so the held context should be an Activity.
 */
package com.zallevia.goldentime.ui.main

import android.content.Context
import android.content.Intent
import android.view.View
import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.ui.common.MessageBoxActivity

internal class MessageBoxClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        context.startActivity(Intent(context, MessageBoxActivity::class.java))
        AnalyticsReporter.trackPlainEvent("Me", "ga_message_box")
    }
}
