/*
 * Opens the page from withdrawRecordUrl("me") in BrowserActivity and logs ga_withdraw_history
 * under the Me category when tapped.
 */
package com.zallevia.goldentime.ui.main

import android.content.Context
import android.view.View
import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.WebUrls
import com.zallevia.goldentime.hybrid.BrowserActivity

internal class WithdrawHistoryClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        BrowserActivity.start(context, WebUrls.H5Urls.withdrawRecordUrl("me"))
        AnalyticsReporter.trackPlainEvent("Me", "ga_withdraw_history")
    }
}
