/*
 * Helpers for the push client, all built on the "it_push" preferences file and on
 * ITPushClient.context. The "is_debug" flag in that file gates log. sign reads app_id and app_key
 * from the file, and showMessage posts a notification whose tap is routed to
 * NotificationClickReceiver.
 */
package com.zallevia.goldentime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.receiver.NotificationClickReceiver;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the push client: its preferences ("it_push", the file ITApi also writes), its log,
 * the request signature and the plain notification.
 */
public class PushUtils {
    private static final String PREFS = "it_push";
    private static final String CHANNEL_ID = "channel_brinotia";

    /** Logs only when init was given debug = true. */
    public static void log(String msg) {
        Context context = ITPushClient.context;
        // Nothing is logged before ITPushClient.context is set, even with debug on.
        if (context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("is_debug", false)) {
            Log.d("ITPush", msg);
        }
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /**
     * The Authorization value: "app_id:" + hex HMAC-SHA256, keyed on app_key, of
     * method + "\n" + path + "\n" + body.
     */
    public static String sign(String method, String path, String body) {
        // Both values come through ITPushClient.context, so that context must be set before
        // signing; a missing app_id reads as 0.
        int appId = getInt(ITPushClient.context, "app_id", 0);
        String appKey = getString(ITPushClient.context, "app_key", "");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Method, path and body are joined by newlines, e.g. "POST", "/p" and "{}" give
            // "POST\n/p\n{}".
            byte[] digest = mac.doFinal((method + "\n" + path + "\n" + body).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lower-case hex digits, and a negative byte such as -1
                // prints as "ff", so the 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return appId + ":" + hex;
        } catch (Exception e) {
            log("sign exception:" + e.getMessage());
            // On failure the value still carries the app id, but with nothing after the colon.
            return appId + ":";
        }
    }

    /** A drawable of the app by name, 0 if there is none. */
    public static int getResourceId(Context context, String name) {
        // The name is looked up at runtime among this app's drawables.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The plain notification of a message, on channel "channel_brinotia"; a tap goes to
     * NotificationClickReceiver with the message.
     */
    public static void showMessage(Context context, ITMessage message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        Intent clickIntent = new Intent(context, NotificationClickReceiver.class);
        clickIntent.putExtra("ITMessage", message);
        // Math.random() in [0,1) maps to 1000..9999, e.g. 0.5 gives 5500. The same number is both
        // the notification id and the PendingIntent request code, so each message usually gets its
        // own notification instead of replacing the last, though two messages can still draw the
        // same id.
        int notifyId = (int) ((Math.random() * 9 + 1) * 1000);
        // FLAG_UPDATE_CURRENT puts this message into any pending intent already held under the
        // same request code, and FLAG_IMMUTABLE keeps the intent from being changed by whoever
        // fires it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notifyId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Channels exist only from Android O, and creating a channel that already exists does not
        // reset the user's settings for it, so this runs for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "系统通知", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setAutoCancel(true)
                .setTicker(message.getTitle())
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(getResourceId(context, "push"))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getResourceId(context, "push")))
                .setContentIntent(pendingIntent);
        notificationManager.notify(notifyId, builder.build());
    }
}
