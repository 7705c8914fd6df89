package com.brinotia.itfcmlib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationManagerCompat;

/**
 * Device facts sent to the push gateway.
 */
public class Utils {

    /**
     * The device id, or "" where the app may not read it (no READ_PHONE_STATE, Android 10 and
     * later).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
