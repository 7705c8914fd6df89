/*
 * Process-wide static holder for the Application, set through setApplication, and for a Handler
 * bound to the main looper that posts work to the UI thread.
 */
package com.zallevia.goldentime;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class AppContext {
    private static Application application;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Application getApplication() {
        // Null until setApplication has run.
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
