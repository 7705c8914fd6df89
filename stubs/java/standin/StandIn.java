// Shared helper for the SDK stand-ins in this tree (not an SDK class): main-thread posting, logging, no-fill switch.
package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;

import java.util.Locale;

public final class StandIn {
    /** Delay before a stand-in SDK answers a load, init or request. */
    public static final long DELAY_MS = 50;

    private static final String TAG = "StandInSdk";
    private static Handler main;

    private StandIn() {
    }

    public static synchronized Handler main() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    /** Runs r on the main thread after the standard short delay. */
    public static void later(Runnable r) {
        main().postDelayed(r, DELAY_MS);
    }

    /** Runs the steps one after another on the main thread, one delay apart (used for show sequences). */
    public static void sequence(Runnable... steps) {
        long at = DELAY_MS;
        for (Runnable step : steps) {
            main().postDelayed(step, at);
            at += DELAY_MS;
        }
    }

    public static void log(String network, String message) {
        Log.i(TAG, network + ": " + message);
    }

    /**
     * True when the run asked this network to report no fill: System property
     * "standin.ads.nofill" = "all" or a comma-separated list of network names
     * (applovin, facebook, inmobi, ironsource, unity, vungle, tapjoy, fyber).
     */
    public static boolean noFill(String network) {
        String v = System.getProperty("standin.ads.nofill");
        if (v == null || v.trim().isEmpty()) {
            return false;
        }
        for (String s : v.split(",")) {
            String t = s.trim().toLowerCase(Locale.ROOT);
            if (t.equals("all") || t.equals("true") || t.equals(network)) {
                return true;
            }
        }
        return false;
    }

    public static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** The running Application, for SDK entry points that take no Context; null if it cannot be found. */
    public static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable t) {
            return null;
        }
    }
}
