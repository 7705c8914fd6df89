/*
 * Opens withdrawListUrl(0) in BrowserActivity, the page builder that CashOutClickListener calls
 * with 1, and logs ga_coin_click under Me.
 */
package com.zallevia.goldentime.ui.main

import android.content.Context
import android.view.View
import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.WebUrls
import com.zallevia.goldentime.hybrid.BrowserActivity

internal class RedeemRewardClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        BrowserActivity.start(context, WebUrls.H5Urls.withdrawListUrl(0))
        AnalyticsReporter.trackPlainEvent("Me", "ga_coin_click")
    }
}
