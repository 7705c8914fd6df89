/*
 * Converts dp values to pixels, reads the default display's size and sets a window's alpha, using
 * Android's display metrics and window manager.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

public class DisplayUtils {

    public static int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (value * scale + 0.5f);
    }

    public static int dpToPx(float value) {
        // Uses the system resources, so it works without a Context.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Sets the alpha of the activity's whole window (1 = opaque).
     */
    public static void setBackgroundAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    /**
     * Element 0 is the width and element 1 the height in pixels, as reported by the default
     * display.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //noinspection deprecation
        return new int[] {
                wm.getDefaultDisplay().getWidth(),
                wm.getDefaultDisplay().getHeight(),
        };
    }
}
