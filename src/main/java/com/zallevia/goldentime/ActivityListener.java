/*
 * Receives the lifecycle callbacks that ActivityLifecycleTracker forwards after its own tracking;
 * destruction is not passed on.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityListener {
    void onCreated(Activity activity, Bundle savedInstanceState);

    void onStarted(Activity activity);

    void onResumed(Activity activity);

    void onPaused(Activity activity);

    void onStopped(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);
}
