package com.zallevia.goldentime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * One value kept under several keys of the default SharedPreferences (the file PreferenceStore uses).
 */
public class PrefsHelper {

    /**
     * Returns the value of the first key that has one, or "".
     */
    public static String readValue(Context ctx, String[] keys) {
        for (String key : keys) {
            String v = PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, "");
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return "";
    }

    public static void writeValue(Context ctx, String[] keys, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        for (String key : keys) {
            editor.putString(key, value);
        }
        editor.apply();
    }
}
