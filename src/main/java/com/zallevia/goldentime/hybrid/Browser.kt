/*
 * Forwards the WebViewClient's page callbacks to one PageLoadListener and each scroll change to a
 * lambda. Both start unset, so events before setListener or setScrollChangeListener are dropped.
 * Errors reach the listener only for the main frame, and loadUrl(String) keeps the address that a
 * retry after onLoadError would reload.
 */
package com.zallevia.goldentime.hybrid

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zallevia.goldentime.PageLoadListener

/**
 * The browser screen's WebView: JavaScript on, page events to a PageLoadListener, the last page
 * address asked for (loadingUrl, for a retry) and scroll changes to a listener.
 */
class Browser @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private var listener: PageLoadListener? = null
    private var scrollChangeListener: ((Int, Int, Int, Int) -> Unit)? = null

    var loadingUrl: String? = null
        private set

    init {
        settings.javaScriptEnabled = true
        // DOM storage is off by default in WebView; pages using localStorage need it.
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                listener?.onPageStart(url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                listener?.onPageFinished()
            }

            override fun onLoadResource(view: WebView, url: String) {
                listener?.onLoadResource()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError?) {
                // Failed images or scripts don't report the page as failed.
                if (request.isForMainFrame) {
                    listener?.onLoadError()
                }
            }
        }
    }

    internal fun setListener(listener: PageLoadListener) {
        this.listener = listener
    }

    fun setScrollChangeListener(listener: (Int, Int, Int, Int) -> Unit) {
        scrollChangeListener = listener
    }

    override fun loadUrl(url: String) {
        // A javascript: URL runs script in the current page instead of navigating, so it must not
        // replace the address kept for a retry.
        if (!url.startsWith("javascript:")) {
            loadingUrl = url
        }
        super.loadUrl(url)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Arguments in order: new x, new y, old x, old y.
        scrollChangeListener?.invoke(l, t, oldl, oldt)
    }
}
