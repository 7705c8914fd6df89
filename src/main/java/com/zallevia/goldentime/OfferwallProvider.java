/*
 * Base for offerwall providers. Subclasses implement load and show, and share a weakly held
 * activity and an optional show-report callback, both set through the setters.
 */
package com.zallevia.goldentime;

import com.zallevia.goldentime.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

public abstract class OfferwallProvider {
    protected WeakReference<BaseActivity> activityRef;
    protected ShowReportListener callback;

    public abstract void show();

    public abstract void load();

    public static boolean isSupported() {
        return true;
    }

    public void setCallback(final ShowReportListener callback) {
        this.callback = callback;
    }

    public void setActivity(final BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
