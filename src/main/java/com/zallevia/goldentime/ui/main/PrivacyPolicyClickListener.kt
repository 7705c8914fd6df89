/*
 * Opens the fixed privacy policy page in BrowserActivity; unlike the cash-out or FAQ listeners, it
 * logs no event.
 */
package com.zallevia.goldentime.ui.main

import android.content.Context
import android.view.View
import com.zallevia.goldentime.hybrid.BrowserActivity

internal class PrivacyPolicyClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        BrowserActivity.start(context, "https://www.site.example/PrivacyPolicy.html")
    }
}
