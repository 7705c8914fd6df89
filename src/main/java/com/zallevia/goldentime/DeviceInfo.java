/*
 * Static readers of device facts for analytics events, plus the shared currentSession. Each helper
 * asks the system again on every call and caches nothing. Many of them turn a missing service,
 * permission, interface or value into "", "none", false or 0 rather than null or an exception.
 */
package com.zallevia.goldentime;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;

/**
 * The current analytics session and what the events say about the device.
 */
public class DeviceInfo {
    /**
     * The field is static and unsynchronized, and stays null until something assigns it.
     */
    public static SessionInfo currentSession;

    public static String getAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, including an unknown package, gives "".
            return "";
        }
    }

    /**
     * Only readable with READ_PHONE_STATE and, from Android 10, only by privileged apps; "" otherwise.
     */
    public static String getImei(Context ctx) {
        try {
            // Checking the permission first skips the TelephonyManager call entirely when the
            // permission is missing.
            if (ctx.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * "wifi", "mobile", "ethernet", "other" or "none".
     */
    public static String getNetworkType(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that is active but not yet connected also counts as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                // Other types, such as Bluetooth or VPN, give "other".
                default:
                    return "other";
            }
        } catch (Exception e) {
            return "none";
        }
    }

    /**
     * The first IPv4 address that is not a loopback one, or "".
     */
    public static String getIpAddress(Context ctx) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, so the
            // first listed interface with an IPv4 address wins and IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getCarrier(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * True when a VPN interface (tun or ppp) is up.
     */
    public static boolean getVpnStatus() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                // Only the name prefix is checked, so any interface such as "tun0" or "ppp0" that
                // is up gives true, whatever created it.
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * For example "en-US".
     */
    public static String getLanguage(Context ctx) {
        return ctx.getResources().getConfiguration().locale.toLanguageTag();
    }

    /**
     * Bytes of the data partition.
     */
    public static String getTotalStorage() {
        // The result is a plain decimal string of the byte count with no grouping, for example
        // "64000000000".
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }

    public static String getAvailableStorage() {
        // Available means free bytes usable by apps, which can be fewer than all free bytes on the
        // partition.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getAvailableBytes());
    }

    /**
     * Bytes of RAM, 0 if unknown.
     */
    public static long getTotalRam(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return 0;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, and totalMem is read from it afterwards.
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Width x height in pixels, e.g. "1080x2400".
     */
    public static String getResolution() {
        // Uses the system resources, so no context is needed; the numbers are whatever the current
        // display metrics report.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String formatWithCommas(long value) {
        // The ",###" pattern groups digits in threes with the default locale's separator: 1234567
        // becomes "1,234,567" in an English locale, and -5000 becomes "-5,000".
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(value);
    }
}
