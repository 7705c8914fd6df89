/*
 * Posts a system notification that shows a big picture once a bitmap arrives through the
 * BitmapCallback. The constructor captures the context and the pushed message. onBitmapLoaded
 * takes the title and body from that message and attaches the message to a broadcast aimed at
 * NotificationClickReceiver, so tapping the notification hands the message back to the push
 * library. It builds with the platform builder and a channel on Android O and later, and with
 * NotificationCompat below that.
 */
package com.zallevia.goldentime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.receiver.NotificationClickReceiver;

public final class BigPictureNotifier implements BitmapCallback {

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager nothing is posted and the loaded bitmap is simply dropped.
        if (notificationManager != null) {
            Intent intent = new Intent(context, NotificationClickReceiver.class);
            // The whole message travels as the "ITMessage" extra, which is how the click receiver
            // learns which push was tapped.
            intent.putExtra("ITMessage", message);
            // Math.random() lies in [0, 1), so this yields 1000 to 9999; for example 0.5 gives (1
            // + 4.5) * 1000 = 5500. The same number serves as both the PendingIntent request code
            // and the notification id.
            int id = (int) ((1 + Math.random() * 9) * 1000);
            // With FLAG_UPDATE_CURRENT, a pending broadcast that already has this request code
            // keeps its identity but gets this message's extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification myNotification;
            // Channels exist only from API 26, so only this branch creates one and passes its id
            // to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "channel_brinotia";//唯一的渠道id
                NotificationChannel channel = new NotificationChannel(channelId,
                        "系统通知", NotificationManager.IMPORTANCE_HIGH);//通知重要程度的设置
                // This runs on every notification, and the system keeps any existing channel with
                // this id instead of adding a second one.
                notificationManager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(context, channelId);
                builder.setContentTitle(message.getTitle())
                        .setContentText(message.getBody())
                        .setAutoCancel(true)
                        .setTicker(message.getTitle())
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setSmallIcon(PushUtils.getResourceId(ITPushClient.context, "push"))
                        .setStyle(new Notification.BigPictureStyle().bigPicture(bitmap)
                                .setBigContentTitle(message.getTitle()).setSummaryText(message.getBody()));

                // If the icon cannot be decoded, the failure is logged and the notification is
                // still posted without a large icon.
                try {
                    Resources res = context.getResources();
                    Bitmap largeIcon = BitmapFactory.decodeResource(
                            res, PushUtils.getResourceId(ITPushClient.context, "push"));
                    builder.setLargeIcon(largeIcon);
                } catch (Exception e) {
                    PushUtils.log( "Notification setLargeIcon bitmap exception");
                }

                builder.setContentIntent(pendingIntent);

                myNotification = builder.build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                builder.setContentTitle(message.getTitle())
                        .setContentText(message.getBody())
                        .setAutoCancel(true)
                        .setTicker(message.getTitle())
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setSmallIcon(PushUtils.getResourceId(ITPushClient.context, "push"))
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                                .setBigContentTitle(message.getTitle()).setSummaryText(message.getBody()));

                try {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            PushUtils.getResourceId(ITPushClient.context, "push")));
                } catch (Exception e) {
                    PushUtils.log( "Notification setLargeIcon bitmap exception");
                }

                // Notification priority exists only from API 16, so the call is skipped on older
                // releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                }

                builder.setContentIntent(pendingIntent);

                myNotification = builder.build();
            }

            // Posting under the random id means a later push replaces this one only when the ids
            // happen to match.
            notificationManager.notify(id, myNotification);
        }
    }



    public BigPictureNotifier(Context context, ITMessage message) {
        this.context = context;
        this.message = message;
    }

    public final Context context;

    public final ITMessage message;
}
