/*
 * Shows toasts on the application context. The show* methods call Toast directly, so they need a
 * thread with a Looper. The post* methods hand the short toast to AppContext's main handler.
 */
package com.zallevia.goldentime;

import android.widget.Toast;

/**
 * Toasts on the application context; post* may be called from any thread.
 */
public class ToastUtils {

    public static void showShortToast(String text) {
        Toast.makeText(AppContext.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(int resId) {
        // Resolves the resource to text first, so both overloads reach Toast through the String
        // version.
        showShortToast(AppContext.getApplication().getString(resId));
    }

    public static void showLongToast(String text) {
        Toast.makeText(AppContext.getApplication(), text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(int resId) {
        showLongToast(AppContext.getApplication().getString(resId));
    }

    public static void postToast(String text) {
        // The lambda captures text and runs later on the main thread.
        AppContext.getMainHandler().post(() -> showShortToast(text));
    }

    public static void postToast(int resId) {
        postToast(AppContext.getApplication().getString(resId));
    }
}
