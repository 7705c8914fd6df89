package com.zallevia.goldentime

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.zallevia.goldentime.notification.LocalPushReceiver
import com.zallevia.goldentime.notification.LocalPushWorker
import com.zallevia.goldentime.notification.NotificationTrigger.NotificationType
import com.zallevia.goldentime.ui.SplashActivity
import java.util.concurrent.TimeUnit

/**
 * Local reminders. An action is the name of a NotificationType that has a reminder text (the three
 * the ongoing notification cycles through); a tap opens the app with "FromNotification", which
 * MainActivity.handleIntent turns into that screen.
 */
object GoldenTimePush {

    private val reminders = linkedMapOf(
        NotificationType.SCRATCH to R.string.notify_scratch,
        NotificationType.WHEEL to R.string.notify_wheel,
        NotificationType.LottoList to R.string.notify_lotto
    )

    /**
     * Repeats each reminder daily, 8, 16 and 24 hours from now: through WorkManager
     * (LocalPushWorker, input "action") from Android O on, through AlarmManager
     * (LocalPushReceiver, intent action) before it. Scheduling again keeps what is scheduled.
     */
    @JvmStatic
    fun schedule(context: Context) {
        reminders.keys.forEachIndexed { i, type ->
            val delayHours = 8L * (i + 1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val request = PeriodicWorkRequest.Builder(LocalPushWorker::class.java, 24, TimeUnit.HOURS)
                    .setInitialDelay(delayHours, TimeUnit.HOURS)
                    .setInputData(Data.Builder().putString("action", type.name).build())
                    .build()
                WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(type.name, ExistingPeriodicWorkPolicy.KEEP, request)
            } else {
                val intent = Intent(context, LocalPushReceiver::class.java).setAction(type.name)
                val pendingIntent = PendingIntent.getBroadcast(context, i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setInexactRepeating(
                    AlarmManager.RTC, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(delayHours),
                    AlarmManager.INTERVAL_DAY, pendingIntent)
            }
        }
    }

    /**
     * Shows the reminder of the action (one notification per action, a repeat replaces it); an
     * unknown action shows nothing.
     */
    @JvmStatic
    fun onPushReceived(action: String) {
        val type = reminders.keys.firstOrNull { it.name == action } ?: return
        val context = AppContext.getApplication()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel("GoldenTimeReminder", "Golden Time Reminder", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val intent = Intent(context, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("FromNotification", type.ordinal)
            putExtra("notificationText", type.name)
        }
        val pendingIntent = PendingIntent.getActivity(context, type.ordinal, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val text = context.getString(reminders.getValue(type))
        val notification = NotificationCompat.Builder(context, "GoldenTimeReminder")
            .setSmallIcon(R.drawable.push)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setTicker(text)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(300 + type.ordinal, notification)
    }
}
