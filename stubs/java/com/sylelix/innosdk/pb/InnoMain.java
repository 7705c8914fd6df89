// Stand-in for the InnoSDK device-token SDK (not served here): the token is the hex SHA-1 of ANDROID_ID + package name.
package com.sylelix.innosdk.pb;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InnoMain {
    public InnoMain() {
    }

    /** Called by reflection from NotifyDataBean. */
    public String checkInfo(Context context) {
        return loadInfo(context);
    }

    /** Device token for /user/check/status; "" without a context. */
    public static String loadInfo(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
            // no settings provider: hash the package name alone
        }
        String input = (androidId == null ? "" : androidId) + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
