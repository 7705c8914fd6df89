/*
 * Keeps an ongoing notification with custom small and expanded layouts that cycles through three
 * entries: scratch, wheel and lotto. onCreate sets up the channel, the builder and both
 * RemoteViews. It then makes the service foreground under id 257, but only when the remote config
 * flag and the "notificationOpen" preference are both on. The refresh button sends a "refresh"
 * start command back to this service, which advances currentIndex and has updateNotification
 * rewrite the shared views and re-post under the same id. The "updateNotificationStatus" command
 * re-reads the preference and either re-posts or drops the foreground notification.
 */
package com.zallevia.goldentime.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.zallevia.goldentime.AppContext
import com.zallevia.goldentime.ConfigManager
import com.zallevia.goldentime.PreferenceStore
import com.zallevia.goldentime.R
import com.zallevia.goldentime.ui.SplashActivity

class ForegroundService : Service() {

    companion object {
        /**
         * These three arrays are read in parallel by currentIndex, so entry i of each describes
         * the same notification. They must stay the same length, and the wrap in onStartCommand
         * assumes exactly three entries.
         */
        private val notificationTypes = arrayOf(
            NotificationTrigger.NotificationType.SCRATCH,
            NotificationTrigger.NotificationType.WHEEL,
            NotificationTrigger.NotificationType.LottoList
        )
        private val notificationIcons = arrayOf(
            R.mipmap.notify_icon_1,
            R.mipmap.notify_icon_2,
            R.mipmap.notify_icon_3
        )
        private val notificationTexts = arrayOf(
            R.string.notify_scratch,
            R.string.notify_wheel,
            R.string.notify_lotto
        )
    }

    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Index into the three arrays, always 0, 1 or 2. It starts again at 0 whenever a new service
     * instance is created.
     */
    private var currentIndex = 0
    private lateinit var notificationManager: NotificationManager
    /**
     * Both RemoteViews are built once and then changed in place. The builder keeps them, so edits
     * made by updateNotification show up on its next build().
     */
    private val bigContentView = RemoteViews(AppContext.getApplication().packageName, R.layout.notification_foreground)
    private val smallContentView = RemoteViews(AppContext.getApplication().packageName, R.layout.notification_foreground_small)

    override fun onCreate() {
        super.onCreate()

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26, and on older versions the channel id given to the
        // builder is ignored. Low importance with sound and badge off keeps each re-post silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel("LuckyTimeOngoing", "Golden Time Ongoing", NotificationManager.IMPORTANCE_LOW)
            notificationChannel.setShowBadge(false)
            notificationChannel.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        
        //初始化通知构建器
        notificationBuilder = NotificationCompat.Builder(this, "LuckyTimeOngoing")
            .setSmallIcon(R.drawable.push)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(notificationTexts[currentIndex]))
            .setTicker(getString(notificationTexts[currentIndex]))
            .setCustomContentView(smallContentView)
            .setCustomBigContentView(bigContentView)
            .setOngoing(true)
        
        // The refresh button targets this same service, and onStartCommand matches its "refresh"
        // action to rotate the content.
        val refreshIntent = Intent(this, ForegroundService::class.java).apply {
            this.action = "refresh"
        }
        val refreshPendingIntent =
            PendingIntent.getService(this, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        smallContentView.setOnClickPendingIntent(R.id.refreshButton, refreshPendingIntent)
        bigContentView.setOnClickPendingIntent(R.id.refreshButton, refreshPendingIntent)
        
        //初始化通知内容
        val intent = Intent(this, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A fresh timestamp action makes each intent differ under Intent.filterEquals. As a
            // result, getActivity with request code 0 yields a new PendingIntent with the current
            // extras instead of matching an older one.
            this.action = "${System.currentTimeMillis()}"
            // SplashActivity receives both the ordinal and the name of the current type; for
            // example, currentIndex 1 sends the name "WHEEL".
            putExtra("FromNotification", notificationTypes[currentIndex].ordinal)
            putExtra("isOngoing", true)
            putExtra("clickAction", "ga_bu_click_notificationbar")
            putExtra("notificationText", notificationTypes[currentIndex].name)
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        smallContentView.setOnClickPendingIntent(R.id.rootView, pendingIntent)
        bigContentView.setOnClickPendingIntent(R.id.rootView, pendingIntent)
        smallContentView.setImageViewResource(R.id.imageView, notificationIcons[currentIndex])
        bigContentView.setImageViewResource(R.id.imageView, notificationIcons[currentIndex])
        smallContentView.setTextViewText(R.id.textView, getString(notificationTexts[currentIndex]))
        bigContentView.setTextViewText(R.id.textView, getString(notificationTexts[currentIndex]))

        // 开关默认是开，后台配置与开关都开启才显示
        val ongoing = ConfigManager.getInstance().appConfig.notification.ongoing_notification
        val isOpen = PreferenceStore.getInstance().getBoolean("notificationOpen", true)
        // When either flag is off, onCreate still completes but the service is not made foreground
        // here, so nothing is shown.
        if (ongoing && isOpen) {
            try {
                // Id 257 is shared with the stop and update calls below. Any failure to post is
                // ignored. Posted as the foreground notification, so the service outlasts the
                // app's screens.
                startForeground(257, notificationBuilder.build())
            } catch (e: Exception) {
                //忽略
            }
        }

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With the config flag off, every command is ignored, refresh included. START_STICKY asks
        // the system to recreate the service after it is killed, and such a restart can deliver a
        // null intent, which the next line handles.
        val ongoing = ConfigManager.getInstance().appConfig.notification.ongoing_notification
        if (!ongoing) return START_STICKY
        if (null == intent) return START_STICKY
        when {
            // The action may be null, and the nullable equals then returns false, so a missing or
            // unknown action falls through to START_STICKY.
            intent.action.equals("refresh") -> {
                // 切换通知内容
                currentIndex = if (currentIndex < 2) currentIndex + 1 else 0
                updateNotification()
                return START_STICKY
            }
            intent.action.equals("updateNotificationStatus") -> {
                // The preference is read when this command arrives, so it must already hold the
                // new value when the action is sent.
                val isOpen = PreferenceStore.getInstance().getBoolean("notificationOpen", true)
                if (isOpen) {
                    updateNotification()
                } else {
                    try {
                        // A foreground service's notification can't be cancelled: it goes with
                        // stopForeground.
                        stopForeground(true)
                    } catch (e: Exception) {
                        //忽略
                    }
                }
            }
        }

        return START_STICKY
    }

    /**
     * Rebuilds the tap intent, icon and text for currentIndex in both layouts and re-posts id 257,
     * replacing the shown notification in place. Does nothing while either the config flag or the
     * preference is off.
     */
    private fun updateNotification() {
        val ongoing = ConfigManager.getInstance().appConfig.notification.ongoing_notification
        val isOpen = PreferenceStore.getInstance().getBoolean("notificationOpen", true)
        if (ongoing && isOpen) {
            val intent = Intent(this, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this.action = "${System.currentTimeMillis()}"
                putExtra("FromNotification", notificationTypes[currentIndex].ordinal)
                putExtra("isOngoing", true)
                putExtra("clickAction", "ga_bu_click_notificationbar")
                putExtra("notificationText", notificationTypes[currentIndex].name)
            }
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            smallContentView.setOnClickPendingIntent(R.id.rootView, pendingIntent)
            bigContentView.setOnClickPendingIntent(R.id.rootView, pendingIntent)
            smallContentView.setImageViewResource(R.id.imageView, notificationIcons[currentIndex])
            bigContentView.setImageViewResource(R.id.imageView, notificationIcons[currentIndex])
            smallContentView.setTextViewText(R.id.textView, getString(notificationTexts[currentIndex]))
            bigContentView.setTextViewText(R.id.textView, getString(notificationTexts[currentIndex]))
            try {
                // notify does not make the service foreground. If startForeground was skipped in
                // onCreate, this posts id 257 as an ordinary ongoing notification.
                notificationManager.notify(257, notificationBuilder.build())
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Binding is not supported; the service is driven only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
