/*
 * Converts density-independent pixels to pixels using the application context.
 */
package com.zallevia.goldentime

object DimenUtils {
    @JvmStatic
    fun toPixels(dp: Int): Int {
        return DisplayUtils.dpToPx(AppContext.getApplication(), dp.toFloat())
    }
}
