/*
 * Prompts the user to turn notifications on when they are off, and keeps the choice in the
 * "showLottoPushDialog" preference. That value is 0 before the dialog is first built, 1 once it
 * has been shown, and -1 while the checkbox is ticked. showIfNotificationsDisabled reads it before
 * showing, and onCreate writes it. The checkbox row is hidden the first time, so opting out is
 * only offered from the second showing on.
 */
package com.zallevia.goldentime

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat

class LottoPushDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_lotto_push)
        AnalyticsReporter.trackEventWithWay("Push", "letto_push_reminder")
        window?.let { window ->
            window.setDimAmount(0.75f)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The flag is read before the write below, so 0 here means this is the first creation.
        if (PreferenceStore.getInstance().getInt("showLottoPushDialog", 0) == 0) {
            ViewUtil.setVisible(findViewById<LinearLayout>(R.id.checkboxLayout)!!, false)
        }
        PreferenceStore.getInstance().putInt("showLottoPushDialog", 1)
        findViewById<TextView>(R.id.notifyButton)!!.setOnClickListener {
            openSystemSettings(context)
            AnalyticsReporter.trackPlainEvent("Push", "ga_push_reminder_open")
        }
        findViewById<TextView>(R.id.laterButton)!!.setOnClickListener {
            dismiss()
            AnalyticsReporter.trackPlainEvent("Push", "ga_push_reminder_later")
        }
        // Tapping the row toggles the checkbox, which also fires the change listener below; both
        // write the same value.
        findViewById<LinearLayout>(R.id.checkboxLayout)!!.setOnClickListener {
            findViewById<CheckBox>(R.id.checkbox)!!.isChecked = !findViewById<CheckBox>(R.id.checkbox)!!.isChecked
            PreferenceStore.getInstance().putInt("showLottoPushDialog", if(findViewById<CheckBox>(R.id.checkbox)!!.isChecked) -1 else 1)
        }
        findViewById<CheckBox>(R.id.checkbox)!!.setOnCheckedChangeListener { _, isChecked ->
            PreferenceStore.getInstance().putInt("showLottoPushDialog", if(isChecked) -1 else 1)
        }
    }

    fun showIfNotificationsDisabled(): Boolean {
        // A stored -1 suppresses the prompt for good.
        if (PreferenceStore.getInstance().getInt("showLottoPushDialog", 0) == -1) {
            return false
        }
        // Any exception from the notification check counts as not shown.
        return try {
            val manager = NotificationManagerCompat.from(context)
            if (!manager.areNotificationsEnabled()) {
                show()
                return true
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    private fun openSystemSettings(context: Context) {
        val intent: Intent = Intent()
        when {
            // Android 8.0 and later open the app's notification settings through the public action
            // and extra.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            // Android 5.0 through 7.1 reach the same screen through raw action and extra names
            // carrying the package and uid.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            else -> {
                // Older versions fall back to the app details screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
            }
        }
        // If no settings activity can handle the intent, the exception is swallowed and the dialog
        // stays open.
        try {
            context.startActivity(intent)
        } catch (_: Exception) { }
    }
}
