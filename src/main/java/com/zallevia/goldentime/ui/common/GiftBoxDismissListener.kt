/*
 * Adds the gift reward to the user's coins through UserStatusManager when a dialog is dismissed.
 */
package com.zallevia.goldentime.ui.common

import android.content.DialogInterface

import com.zallevia.goldentime.UserStatusManager

internal class GiftBoxDismissListener(private val reward: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        UserStatusManager.getInstance().addCoin(reward.toLong())
    }
}
