package com.zallevia.goldentime;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity last brought to the front and the page type it gave.
 */
public class ActivityTracker {
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static int currentType;

    public static void track(Activity activity, int type) {
        current = new WeakReference<>(activity);
        currentType = type;
    }
}
