/*
 * Persists two values: a launch counter that is read and advanced on each call, and a
 * comma-separated list of battery readings capped at about 10 KB of text. The counter goes through
 * PrefsHelper under a fixed key set; the battery list goes through Logger's string storage with
 * the SDK context.
 */
package com.zallevia.goldentime;

import android.content.Context;

public class CounterStore {
    private static String cache = "";

    public static String nextLaunchCount(Context ctx) {
        // Example: a stored "4" returns "4" and stores "5"; nothing stored or an unparseable value
        // returns "1" and stores "2".
        long val = 1;
        try {
            String[] k = {"commonaxacountc", "commonaacoutc", "commonwcoutc"};
            String raw = PrefsHelper.readValue(ctx, k);
            if (raw != null && !raw.equals("")) {
                try {
                    val = Long.parseLong(raw);
                } catch (Exception e1) {
                    Logger.logError(e1);
                }
            }
            PrefsHelper.writeValue(ctx, k, "" + (val + 1));
        } catch (Exception e) {
            Logger.logError(e);
        }
        return "" + val;
    }


    public static void appendBattery(String v) {
        try {
            String current = loadBattery();
            if (current != null && !current.equals("")) {
                // Once the list passes 10240 characters, new readings are dropped and nothing is
                // saved.
                if (current.length() > 10240) {
                    return;
                }
                current += ("," + v);
            } else {
                current = v;
            }
            Logger.saveString(AnalyticsSdk.getContext(), "commoninnoBattery", current);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public static String loadBattery() {
        try {
            String v = Logger.getString(AnalyticsSdk.getContext(), "commoninnoBattery");
            return v;
        } catch (Exception e) {
            Logger.logError(e);
        }
        // Returns "" only when reading throws; otherwise it returns whatever Logger.getString
        // gives, which appendBattery also checks for null.
        return "";
    }
}
