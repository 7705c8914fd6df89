/*
 * Toggles a view between VISIBLE and GONE, so hiding it frees its layout space.
 */
package com.zallevia.goldentime

import android.view.View

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
