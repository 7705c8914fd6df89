/*
 * Turns Android activity lifecycle callbacks into analytics events and shared SDK state. Each
 * callback resolves a page name (a configured name from SdkState.pageNames, else the class name
 * with "Activity" removed), updates SdkState, sends page_create, page_show or page_hide through
 * AnalyticsSdk, and forwards to an optional ActivityListener. Static fields count live activities
 * and flag background state across instances. Handler posts delayed by one and two seconds let a
 * quick return to the app clear the flag before the app_stop check. When no counted activity
 * remains after a destroy, it sends app_exit, clears AnalyticsSdk.initialized and flushes the
 * EventQueue.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sylelix.innocommon.utils.NetworkConnectChangedReceiver;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Set on every stop and cleared only inside the delayed start runnable; trackAppStop reads it
     * two seconds after a stop.
     */
    private static boolean inBackground = false;
    /**
     * Created minus destroyed activities; sent as the referrer string on page events and checked
     * by trackAppExit.
     */
    private static int activityCount = 0;
    private static boolean firstLaunch;
    /**
     * Simple class name of the most recently stopped activity, compared in trackAppResume.
     */
    private String lastActivityName;
    private ActivityListener listener;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            activityCount++;
            notifyActivityCreated(activity);
            if (listener != null) {
                listener.onCreated(activity, savedInstanceState);
            }
            String activityName = getCustomPageName(activity);
            // A page with no entry in pageNames yields null, so isEmpty picks the default name.
            AnalyticsSdk.pageCreate(TextUtils.isEmpty(activityName) ? getDefaultPageName(activity) : activityName, String.valueOf(activityCount));
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // Decremented before trackAppExit so that destroying the last activity brings the
            // count to 0 and triggers app_exit.
            activityCount--;
            trackAppExit();
            // Runs on each destroyed activity, not only the last one.
            NetworkConnectChangedReceiver.unregister();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            String activityName = getCustomPageName(activity);
            SdkState.lastPage = TextUtils.isEmpty(activityName) ? getDefaultPageName(activity) : activityName;
            if (listener != null) {
                listener.onPaused(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            String activityName = getCustomPageName(activity);
            SdkState.currentPage = TextUtils.isEmpty(activityName) ? getDefaultPageName(activity) : activityName;
            if (listener != null) {
                listener.onResumed(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        try {
            if (listener != null) {
                listener.onSaveInstanceState(activity, outState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        try {
            // The Handler is bound to the calling thread's looper; page_show and the resume check
            // run one second after the start, not at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inBackground = false;
                    String activityName = getCustomPageName(activity);
                    String pageName = TextUtils.isEmpty(activityName) ? getDefaultPageName(activity) : activityName;
                    // Grows by one per started activity and goes out with each page_show.
                    SdkState.showCount++;
                    AnalyticsSdk.pageShow(pageName, String.valueOf(activityCount));
                    notifyActivityCreated(activity);
                    trackAppResume(activity);
                }
            }, 1000);
            if (listener != null) {
                listener.onStarted(activity);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Recorded before the try so trackAppResume can match it even if the rest of this method
        // throws.
        lastActivityName = activity.getClass().getSimpleName();
        inBackground = true;
        try {
            String activityName = getCustomPageName(activity);
            if (TextUtils.isEmpty(activityName)) {
                activityName = getDefaultPageName(activity);
            }
            // pageHide measures the duration from the last pageCreate or pageShow recorded for
            // this name.
            AnalyticsSdk.pageHide(activityName, String.valueOf(activityCount));
            SdkState.lastPage = activityName;
            trackAppStop();
            if (listener != null) {
                listener.onStopped(activity);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Returns null when no name is configured for this class, and "" if the lookup throws, for
     * instance on a null map.
     */
    public String getCustomPageName(Activity activity) {
        String pageName = "";
        try {
            String key = activity.getClass().getSimpleName();
            pageName = SdkState.pageNames.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageName;
    }

    /**
     * replace removes every occurrence: "MainActivity" gives "Main", "ActivityHostActivity" gives
     * "Host"; a name with neither spelling gives "".
     */
    public String getDefaultPageName(Activity activity) {
        String pageName = "";
        try {
            String name = activity.getClass().getSimpleName();
            if (name.contains("Activity")) {
                pageName = name.replace("Activity", "").trim();
            } else if (name.contains("activity")) {
                pageName = name.replace("activity", "").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageName;
    }

    public void trackAppResume(Activity activity) {
        try {
            // Matches whenever the started activity has the same simple name as the last stopped
            // one. That happens on return from background and also on coming back to an activity
            // another one had covered. Each match starts a new session with a fresh 32-character
            // id.
            if (lastActivityName != null && activity.getClass().getSimpleName().equals(lastActivityName)) {
                SdkState.sessionStartTime = SystemClock.elapsedRealtime();
                SdkState.sessionId = Logger.randomString(32);
                AnalyticsSdk.trackEvent("app_resume", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackAppStop() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: a stop at t is checked here at t+2000; a start at s clears the flag
                    // at s+1000, so only a start before t+1000 suppresses app_stop.
                    if (inBackground) {
                        long duration = 0;
                        if (SdkState.sessionStartTime != 0) {
                            // Example: session start at 10000 ms elapsed realtime and a check at
                            // 70000 give "60000"; 0 is sent when no start time is set, and a
                            // negative difference is clamped to 0.
                            duration = SystemClock.elapsedRealtime() - SdkState.sessionStartTime;
                        }
                        AnalyticsSdk.trackEventWithLabel("app_stop", String.valueOf(duration >= 0 ? duration : 0), null);
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook called when an activity is created or started; does nothing by default.
     */
    public void notifyActivityCreated(Activity activity) {
    }

    /**
     * 上报app退出
     */
    private void trackAppExit() {
        try {
            // Fires only when no counted activity remains; clearing initialized lets a later init
            // call run again.
            if (activityCount < 1) {
                AnalyticsSdk.trackEvent("app_exit", null);
                AnalyticsSdk.initialized = false;
                EventQueue.getInstance().flush();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

}
