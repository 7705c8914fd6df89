/*
 * Builds and posts a notification for a pushed ITMessage once its picture has been loaded, and
 * runs as the BitmapCallback of that load. The title fills the text and ticker, the bitmap becomes
 * the large icon, and a tap is delivered as a broadcast to NotificationClickReceiver with the
 * message as an extra.
 */
package com.zallevia.goldentime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.receiver.NotificationClickReceiver;

/**
 * Style 2 messages: the body is a picture's URL, so the notification shows the title as its text
 * and the loaded picture as its large icon. Same channel and click path as BigPictureNotifier.
 */
public final class TextNotifier implements BitmapCallback {
    public final Context context;
    public final ITMessage message;

    public TextNotifier(Context context, ITMessage message) {
        this.context = context;
        this.message = message;
    }

    /**
     * Runs after the picture load finishes and does all of its work synchronously, so nothing here
     * is kept for later calls.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service there is nothing to post to, so the message is dropped
        // silently.
        if (notificationManager == null) {
            return;
        }
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("ITMessage", message);
        // Gives an id in 1000..9999 (Math.random() is in [0,1)), for example 0.5 gives (1 + 4.5) *
        // 1000 = 5500. The same id is the PendingIntent request code and the notification id, so
        // separate notifications keep separate click intents.
        int id = (int) ((1 + Math.random() * 9) * 1000);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Channels exist only from API 26; re-creating a channel that already exists changes
        // nothing, so doing it on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("channel_brinotia",
                    "系统通知", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_brinotia")
                .setContentTitle(message.getTitle())
                .setAutoCancel(true)
                .setTicker(message.getTitle())
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(PushUtils.getResourceId(context, "push"))
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent);
        // Reusing an id replaces the notification already shown under it instead of adding one.
        notificationManager.notify(id, builder.build());
    }
}
