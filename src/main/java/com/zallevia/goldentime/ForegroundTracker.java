/*
 * Tracks whether the app is in the foreground and how long it is used, from activity lifecycle
 * callbacks on one shared instance registered with the Application. A resume marks the app
 * foreground at once and notifies listeners on a change from background; a pause posts a 500 ms
 * check. Use time runs from sessionStartTime and is sent to AnalyticsReporter as "ga_use_time"
 * when the current activity stops or the last recorded activity is destroyed; the tracking and
 * finishedAll flags make the next resume start a fresh interval.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches foreground / background state of an Android app by attaching activity lifecycle callbacks. Tells
 * {@link Listener}s when the app goes to the foreground or background and reports the app use time.
 * <p>
 * Going to the background is only reported after a short delay through a handler, so that a pause that is quickly
 * followed by a resume (e.g. during rotation) does not trigger an event.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = ForegroundTracker.class.getName();

    private static ForegroundTracker instance;
    /**
     * Static start of the current use-time interval in milliseconds; init and a resume after
     * tracking stopped both reset it.
     */
    private static long sessionStartTime = 0;

    private boolean foreground = false;
    private boolean paused = true;

    /**
     * new Handler() binds to the Looper of the thread that constructs the instance, so init must
     * run on a thread with a Looper, normally the main thread, where the delayed background checks
     * then run.
     */
    private Handler handler = new Handler();
    private List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Runnable pendingBackgroundTask;

    private boolean resumed = false;

    /**
     * True while an interval is being measured; cleared once its time has been reported, so a
     * later resume restarts the clock.
     */
    private boolean tracking = true;
    private boolean activityChanged = false;
    /**
     * Set when the last recorded activity is destroyed; since onActivityCreated sets tracking back
     * to true, this flag is what makes the next resume restart the clock.
     */
    private boolean finishedAll = false;
    /**
     * Keyed by simple class name, so two live instances of one activity class share one entry and
     * destroying either removes it.
     */
    private Map<String,String> activityNames = new HashMap<>();

    private String currentActivityName;

    /**
     * 初始化实例
     * @param application
     * @return
     */
    public static ForegroundTracker init(Application application) {
        // Each call restarts the use-time interval, even when the instance already exists.
        sessionStartTime = System.currentTimeMillis();
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        instance.resumed = false;
        return instance;
    }

    /**
     * 获取实例
     * @param application
     * @return
     */
    public static ForegroundTracker get(Application application) {
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    public static ForegroundTracker initFromContext(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                init((Application) appContext);
            } else {
                throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
            }
        }
        return instance;
    }

    /**
     * Gets the instance. This method fails if the instance hasn't been initialised yet.
     *
     * @return
     */
    public static ForegroundTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        }
        return instance;
    }

    /**
     * 判断App是否在前台
     * @return
     */
    public boolean isForeground() {
        return foreground;
    }

    /**
     * 判断App是否在后台
     * @return
     */
    public boolean isBackground() {
        return !foreground;
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * 添加前后台变化回调
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * 移除前后台变化回调
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true; resumed = true;

        // A resume within 500 ms of a pause cancels the pending background check, so moving
        // between activities never reports background.
        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
        }

        if (wasBackground) {
            Log.i(TAG, "went foreground");
            for (Listener l : listeners) {
                try {
                    l.onBecameForeground();
                } catch (Exception exc) {
                    Log.e(TAG, "Listener threw exception!", exc);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }

        String activityName = activity.getClass().getSimpleName();
        if (activityName.equals(currentActivityName)) {
            activityChanged = false;
        } else {
            activityChanged = true;
        }
        currentActivityName = activity.getClass().getSimpleName();

        // Nothing to do while an interval is running; after a stop or after all activities were
        // destroyed the clock restarts here, so time spent stopped is not counted.
        if (tracking && !finishedAll) {
        } else {
            finishedAll = false;
            ForegroundTracker.sessionStartTime = System.currentTimeMillis();
            DebugLog.debug("app_use_time: resume "+ ForegroundTracker.sessionStartTime);
            tracking = true;
        }
    }

    @Override public void onActivityPaused(Activity activity) {
        paused = true;

        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
        }

        handler.postDelayed(pendingBackgroundTask = new Runnable() {
            @Override public void run() {
                // Example: activity A pauses at 0 ms and B resumes at 100 ms, so this check is
                // cancelled; if nothing resumes, paused is still true at 500 ms and listeners hear
                // onBecameBackground.
                if (foreground && paused) {
                    foreground = false;
                    Log.i(TAG, "went background");
                    for (Listener l : listeners) {
                        try {
                            l.onBecameBackground();
                        } catch (Exception exc) {
                            Log.e(TAG, "Listener threw exception!", exc);
                        }
                    }
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, 500);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        currentActivityName = activity.getClass().getSimpleName();

        activityNames.put(currentActivityName,currentActivityName);
        tracking = true;
        activityChanged = false;
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
        // Only a stop of the activity last created or resumed, matched by simple class name,
        // reports time. Example: an interval started at 1000 ms and stopped at 61000 ms sends
        // "60000".
        if ((currentActivityName).equals(activity.getClass().getSimpleName())) {
            AnalyticsReporter.trackValueEvent("app_goldentime", "ga_use_time", String.valueOf(System.currentTimeMillis() - ForegroundTracker.sessionStartTime));

            tracking = false;
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
        activityNames.remove(activity.getClass().getSimpleName());
        if (activityNames.size() == 0 ) {
            // Reports here only if no stop already ended the interval, so the same interval is not
            // sent twice.
            if (tracking ) {
                AnalyticsReporter.trackValueEvent("app_goldentime", "ga_use_time", String.valueOf(System.currentTimeMillis() - ForegroundTracker.sessionStartTime));
            }
            tracking = false;
        }
        if (activityNames.size() == 0) {
            finishedAll = true;
        }
    }

    public interface Listener {

        /**
         * App进入前台
         */
        void onBecameForeground();

        /**
         * App进入后台
         */
        void onBecameBackground();
    }
}
