/*
 * Static helpers that read package metadata, display density, locale and install facts through the
 * application-wide context from AppContext, plus setup calls for AppsFlyer and the ad manager.
 * Most lookups catch their own failures and return a fixed default instead of throwing: 0, a
 * hard-coded package name or version, an empty string, "unknown" or false. recordMarketInfo and
 * getInstallTime combine these lookups with state kept in PreferenceStore and UserStatusManager.
 */
package com.zallevia.goldentime;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.appsflyer.AppsFlyerLib;

import java.util.Locale;

public class AppInfo {

    /**
     * Returns 0 when the lookup fails. recordMarketInfo then sees no version newer than the stored
     * one and does nothing.
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        int versionCode = 0;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getPackageName() {
        PackageManager manager = AppContext.getApplication().getPackageManager();
        PackageInfo info = null;
        // Returned only if the package lookup throws; otherwise the name read from PackageInfo
        // replaces it.
        String packageName = "com.zallevia.goldentime";
        try {
            info = manager.getPackageInfo(AppContext.getApplication().getPackageName(), 0);
            packageName = info.packageName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getVersionName() {
        try {
            PackageManager manager = AppContext.getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(AppContext.getApplication().getPackageName(), 0);
            return info.versionName;
        } catch (Throwable e) {
            // Fixed version string, used only when the package lookup fails.
            return "1.1.12";
        }
    }

    public static String getAdvertisingId(Context context) {
        String advertisingId = "";
        // Play services' AdvertisingIdClient is reached by reflection, so this compiles and runs
        // without that library. Any failure falls through to the helper below, such as a missing
        // class or the blocking call being refused on the main thread.
        try {
            Class advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            // getAdvertisingIdInfo is static, so the receiver object passed to invoke is ignored.
            Object advertisingIdClient = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class).invoke(advertisingIdClientClass, context);
            advertisingId = (String) advertisingIdClient.getClass().getMethod("getId").invoke(advertisingIdClient);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        // A null or empty ID from the reflective path triggers the AdvertisingIdHelper fallback,
        // and a null helper result becomes "".
        if (advertisingId == null || advertisingId.length() <= 0) {
            try {
                AdvertisingIdHelper.AdIdInfo adIdInfo = AdvertisingIdHelper.getAdvertisingId(context);
                advertisingId = adIdInfo != null ? adIdInfo.getAdId() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return advertisingId;
    }

    public static boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = AppContext.getApplication().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package throws NameNotFoundException and leaves applicationInfo null. The
        // result is true only when the platform returned info for packageName.
        if (applicationInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which casts to 26.
        return (int) (0.5F + dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity also includes the user's font-size setting, so the same sp value can map
        // to different pixel sizes on one device.
        return (int) (0.5F + context.getResources().getDisplayMetrics().scaledDensity * sp);
    }

    // 按语言/国家获取 Locale Tag，例如 "en-US"
    public static String getLocaleTag() {
        Locale locale;
        // On API 24 and up, the first entry of the configuration's locale list is the primary one;
        // older versions expose a single locale field. If the country is empty, the result ends in
        // a bare dash, for example "en-".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = AppContext.getApplication().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = AppContext.getApplication().getResources().getConfiguration().locale;
        }
        if (locale == null) locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static void initAppsFlyer(Application application, String key, String userId) {
        // All options are set before startTracking so the first tracked session already uses them,
        // including the customer user id.
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectFingerPrint(true);
        AppsFlyerLib.getInstance().setDebugLog(DebugFlags.DEBUG);
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        AppsFlyerLib.getInstance().startTracking(application, key);
    }

    public static void initAnalytics(Application application, String key) {
        AdManager.getInstance().init(application, key);
    }

    public static boolean isGooglePlayInstalled() {
        try {
            PackageManager packageManager = AppContext.getApplication().getPackageManager();
            if (packageManager != null) {
                // Scans every installed package for the Play Store package name. Any exception
                // from the package-list call yields false.
                java.util.List<PackageInfo> pInfo = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                for (PackageInfo packageInfo : pInfo) {
                    if ("com.android.vending".equalsIgnoreCase(packageInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static String getInstallerPackage() {
        String installerPkg = "unknown";
        try {
            PackageManager packageManager = AppContext.getApplication().getPackageManager();
            if (packageManager != null) {
                // The platform may return null here when it recorded no installer. "unknown" is
                // kept only when the package manager is missing or the call throws.
                installerPkg = packageManager.getInstallerPackageName(AppInfo.getPackageName());
            }
        } catch (Exception ignored) {
        }
        return installerPkg;
    }

    public static void recordMarketInfo() {
        int localVersion = PreferenceStore.getInstance().getInt("app_version_market", 0);
        // The stored code starts at 0, so the first call on each new version code logs the market
        // info and stores that code. Later calls on the same version do nothing.
        if (localVersion < getVersionCode(AppContext.getApplication())) {
            boolean result = isGooglePlayInstalled();
            DebugLog.debug("Market", "googled installed : " + (result ? "1" : "0"));
            String name = getInstallerPackage();
            DebugLog.debug("Market", "market installed : " + name);
            PreferenceStore.getInstance().putInt("app_version_market", getVersionCode(AppContext.getApplication()));
        }
    }

    public static long getInstallTime() {
        // A create time of 0 from the user status means none is known yet. The package's
        // firstInstallTime, in milliseconds since the epoch, is used instead, and 0 is returned if
        // that lookup also fails.
        long createTime = UserStatusManager.getInstance().getStatus().getCreate_time();
        if(createTime == 0) {
            try {
                PackageManager pm = AppContext.getApplication().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(AppContext.getApplication().getPackageName(),
                    PackageManager.GET_PERMISSIONS);
                return packageInfo.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return createTime;
    }
}
