package com.zallevia.goldentime.ui.main

import android.content.Context
import android.view.View
import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.WebUrls
import com.zallevia.goldentime.hybrid.BrowserActivity

/**
 * Opens the page from WebUrls.H5Urls.contactUsUrl() in BrowserActivity and logs the FAQ event.
 */
internal class FaqClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        BrowserActivity.start(context, WebUrls.H5Urls.contactUsUrl())
        AnalyticsReporter.trackPlainEvent("Me", "ga_FAQ")
    }
}
