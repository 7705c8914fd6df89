/*
 * Starts the feedback email through NavigationView.sendFeedbackEmail, then reports ga_contact_us
 * under Me; the tapped view is not used.
 */
package com.zallevia.goldentime.ui.main

import android.content.Context
import android.view.View
import com.zallevia.goldentime.AnalyticsReporter

internal class ContactUsClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        NavigationView.sendFeedbackEmail(context)
        AnalyticsReporter.trackPlainEvent("Me", "ga_contact_us")
    }
}
