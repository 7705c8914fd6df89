/*
 * Callbacks for page-load stages; onLoadResource is optional, with an empty default.
 */
package com.zallevia.goldentime

internal interface PageLoadListener {

    fun onPageStart(url: String)

    fun onPageFinished()

    fun onLoadResource() {}

    fun onLoadError()
}
