/*
 * Opens the withdraw list page from withdrawListUrl(1) in BrowserActivity and reports a
 * ga_cash_click event under the Me category.
 */
package com.zallevia.goldentime.ui.main

import android.content.Context
import android.view.View
import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.WebUrls
import com.zallevia.goldentime.hybrid.BrowserActivity

internal class CashOutClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        BrowserActivity.start(context, WebUrls.H5Urls.withdrawListUrl(1))
        AnalyticsReporter.trackPlainEvent("Me", "ga_cash_click")
    }
}
