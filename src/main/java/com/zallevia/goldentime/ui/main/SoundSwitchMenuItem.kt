/*
 * Menu row that switches sound on or off using the audio_switch preference, which defaults to
 * true. Each tap flips the flag and saves it at once. It then updates both rightIconRes and the
 * row's rightIconView, so the icon changes before any rebind.
 */
package com.zallevia.goldentime.ui.main

import android.view.View
import android.widget.ImageView
import com.zallevia.goldentime.PreferenceStore
import com.zallevia.goldentime.R

class SoundSwitchMenuItem(iconRes: Int, titleRes: Int) : NavigationView.NavigationMenuItem(iconRes, titleRes) {
    /**
     * Read once when the row is built, so a later change to the preference made elsewhere is not
     * seen here.
     */
    private var soundEnabled: Boolean = PreferenceStore.getInstance().getBoolean("audio_switch", true)

    init {
        clickListener = View.OnClickListener {
            soundEnabled = !soundEnabled
            PreferenceStore.getInstance().putBoolean("audio_switch", soundEnabled)
            rightIconRes = if (soundEnabled) R.drawable.ic_check_open else R.drawable.ic_check_close
            it.findViewById<ImageView>(R.id.rightIconView)!!.setImageResource(rightIconRes ?: 0)
        }
        rightIconRes = if (soundEnabled) R.drawable.ic_check_open else R.drawable.ic_check_close
    }
}
