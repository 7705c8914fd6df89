/*
 * Central static state for the SDK: context, config and session, plus methods that build Event
 * objects and hand them to EventDispatcher. init runs once per initialized flag, applies the
 * config, registers the network receiver and an ActivityLifecycleTracker, and publishes the
 * session in DeviceInfo.currentSession. Page events share pageStartTimes: pageCreate and pageShow
 * record a start per page name, and pageHide consumes it to compute a duration. Each tracking
 * method catches its own exceptions, so a failure drops the event instead of reaching the caller.
 */
package com.zallevia.goldentime;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import com.sylelix.innocommon.utils.NetworkConnectChangedReceiver;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsSdk {
    public static String cid;
    private static Context appContext;
    private static SdkConfig config;
    private static SessionInfo session;
    private static ActivityLifecycleTracker lifecycleCallback;
    /**
     * Cleared by ActivityLifecycleTracker when the last activity is destroyed, letting init run
     * again.
     */
    public static boolean initialized = false;
    public static SparseArray<Long> timeCache = new SparseArray<>();
    /**
     * Created lazily on the first page event; maps page name to elapsed realtime at create or
     * show.
     */
    private static Map<String, Long> pageStartTimes;

    public static void setContext(Context ctx) {
        appContext = ctx;
    }

    public static void init(Context ctx, String appId, SdkConfig cfg, String sptId) {
        // A null or empty appId prints a notice and returns without setting initialized.
        if (ctx == null) return;
        if (initialized) return;
        if (appId == null || appId.equals("")) {
            Logger.print("**********************************");
            Logger.print("请填写cid");
            return;
        }
        try {
            // Set before any setup, so an exception later in the block still leaves it true and
            // later calls return early.
            initialized = true;

            SdkSettings.sptId = sptId;
            cid = sptId;
            if (appContext == null) {
                appContext = ctx;
            }
            if (cfg == null) {
                cfg = new SdkConfig();
            }
            // Floors retries at 3: a value of 1 becomes 3, while the default 60 is kept.
            if (cfg.getRetryCount() < 3) {
                cfg.setRetryCount(3);
            }
            config = cfg;
            Logger.debug = cfg.isDebugMode();

            UrlConfig.setCustomUrl(cfg.getCustomUrl());
            UrlConfig.setDebug(cfg.isDebugMode());

            NetworkConnectChangedReceiver.register(appContext);

            lifecycleCallback = new ActivityLifecycleTracker();
            // Requires the application context to be an Application; otherwise the cast throws and
            // is caught below, after the receiver is already registered.
            Application app = (Application) appContext.getApplicationContext();
            app.registerActivityLifecycleCallbacks(lifecycleCallback);

            // Reuses a session that was already published, such as one created by setAcOpenId
            // before init. A config openId below then replaces acOpenId; a null one leaves it.
            if (DeviceInfo.currentSession != null) {
                session = DeviceInfo.currentSession;
            } else {
                session = new SessionInfo(appContext);
            }

            if (cfg != null) {
                String channel = cfg.getChannel();
                // The concatenation turns a null channel into the text "null".
                session.channel = "" + channel;
                String openId = cfg.getOpenId();
                if (openId != null) {
                    session.acOpenId = openId;
                }
            }
            // The session gets appId, while cid and SdkSettings.sptId above hold sptId.
            session.setCid(appId);
            DeviceInfo.currentSession = session;

            // Upload starts here only when the config asks for it; uploadOnStart defaults to
            // false.
            if (cfg.isUploadOnStart()) {
                EventUploader.start();
            }
        } catch (Exception e) {
            try {
                Logger.logError(e);
            } catch (Exception e1) {
                Logger.logError(e1);
            } catch (Throwable t1) {
                Logger.logError(t1);
            }
        } catch (Throwable t) {
            try {
                Logger.logError(t);
            } catch (Exception e1) {
                Logger.logError(e1);
            } catch (Throwable t1) {
                Logger.logError(t1);
            }
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static SdkConfig getConfig() {
        return config;
    }

    public static void pageShow(String pageName, String referrer) {
        try {
            if (pageStartTimes == null) pageStartTimes = new HashMap<>();
            // Overwrites the start set by pageCreate, so a later page_hide measures from the
            // delayed show.
            pageStartTimes.put(pageName, SystemClock.elapsedRealtime());
            Event evt = new Event.EventBuilder()
                    .setName("page_show")
                    .setTime("" + System.currentTimeMillis())
                    .setPage(pageName)
                    .setReferrer(referrer)
                    .setStatus("0")
                    .setShowCount(String.valueOf(SdkState.showCount))
                    .build();
            EventDispatcher.sendEvent(appContext, evt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pageCreate(String pageName, String referrer) {
        try {
            if (pageStartTimes == null) pageStartTimes = new HashMap<>();
            pageStartTimes.put(pageName, SystemClock.elapsedRealtime());
            Event evt = new Event.EventBuilder()
                    .setName("page_create")
                    .setTime("" + System.currentTimeMillis())
                    .setPage(pageName)
                    .setReferrer(referrer)
                    .build();
            EventDispatcher.sendEvent(appContext, evt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAcOpenId(String acOpenId) {
        try {
            if (DeviceInfo.currentSession != null) {
                DeviceInfo.currentSession.acOpenId = acOpenId;
            } else {
                // Without a session this builds one from appContext and publishes it, so a later
                // init reuses it.
                session = new SessionInfo(appContext);
                session.acOpenId = acOpenId;
                DeviceInfo.currentSession = session;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void pageHide(String pageName, String referrer) {
        try {
            if (pageStartTimes == null) pageStartTimes = new HashMap<>();
            // No recorded start means no page_hide is sent; each start is used once because it is
            // removed below.
            if (pageStartTimes.get(pageName) == null) {
                return;
            }
            long start = pageStartTimes.get(pageName);
            pageStartTimes.remove(pageName);
            // Example: a show at 5000 ms and a hide at 8500 ms give duration "3500".
            long duration = SystemClock.elapsedRealtime() - start;
            Event evt = new Event.EventBuilder()
                    .setName("page_hide")
                    .setTime("" + System.currentTimeMillis())
                    .setPage(pageName)
                    .setReferrer(referrer)
                    .setDuration(String.valueOf(duration >= 0 ? duration : 0))
                    .build();
            EventDispatcher.sendEvent(appContext, evt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setUserId(String userId) {
        try {
            // With no current session the assignment throws and is caught, so the id is not
            // stored.
            DeviceInfo.currentSession.userId = userId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void trackEvent(String name, Map<String, String> ext) {
        try {
            Event.EventBuilder builder = new Event.EventBuilder()
                    .setName(name)
                    .setTime("" + System.currentTimeMillis())
                    .setParams(ext);
            Event evt = builder.build();
            EventDispatcher.sendEvent(appContext, evt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEventWithLabel(String name, String label, Map<String, String> ext) {
        try {
            // The label goes into the duration field; app_stop sends its elapsed milliseconds this
            // way.
            Event.EventBuilder builder = new Event.EventBuilder()
                    .setName(name)
                    .setTime("" + System.currentTimeMillis())
                    .setDuration(label)
                    .setParams(ext);

            Event evt = builder.build();
            EventDispatcher.sendEvent(appContext, evt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackCustomEvent(String ev, String label, Map<String, String> ext) {
        try {
            // Custom events share the name "custom"; the caller's name and label travel in their
            // own fields.
            Event.EventBuilder builder = new Event.EventBuilder()
                    .setName("custom")
                    .setTime("" + System.currentTimeMillis())
                    .setCustomEvent(ev)
                    .setCustomLabel(label)
                    .setParams(ext);
            Event evt = builder.build();
            EventDispatcher.sendEvent(appContext, evt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
