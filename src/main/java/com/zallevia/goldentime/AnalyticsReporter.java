/*
 * Turns app events into calls to AnalyticsApi.trackCustomEvent, each taking a module name, an
 * event name and a string map of parameters that the method fills with a type tag and extras. Most
 * event methods also store a string in CrashReport user data under the key customEvent, which
 * attaches the tracked event to Bugly crash data, and several log the same names through DebugLog.
 * The ad methods send only to AnalyticsApi and DebugLog, and trackThirdPartyEvent goes to
 * AppsFlyer and Firebase instead. All methods are static and keep no state between calls.
 */
package com.zallevia.goldentime;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;
import java.util.WeakHashMap;

public class AnalyticsReporter {

    /**
     * Passes the id straight to AnalyticsApi; nothing is cached here.
     */
    public static void setUserId(String userId) {
         AnalyticsApi.setUserId(userId);
    }

    public static void signUp(String userId) {
        AnalyticsApi.signUp(userId);
    }

    /**
     * Always reports under module AdModule with the category as event name, so ad events group by
     * category rather than by the name argument, which only goes into the map.
     */
    public static void trackAdEvent(String name,String category, String platform,String adid) {
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("platform",platform);
        map.put("adid",adid);
        map.put("",name);
        map.put("attr",category);
        map.put("type","");
        AnalyticsApi.trackCustomEvent("AdModule",category,map);
        DebugLog.debug("Report", "AdModule",name,category,platform,adid);
    }


    /**
     * Uses the ad position as module name; the int error code is sent as text, so 404 becomes the
     * string 404.
     */
    public static void trackAdError(String adPosition,String category,String platform, String adid, int errorCode, String errorMessage) {
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("platform",platform);
        map.put("adid",adid);
        map.put("error_code",errorCode+"");
        map.put("error",errorMessage);
        AnalyticsApi.trackCustomEvent(adPosition,category,map);
        DebugLog.debug("Report", adPosition,category,platform,adid,errorCode,errorMessage);
    }

    /**
     * Same map as trackAdEvent plus way, set to 1 when the ad was shown from cache and 2
     * otherwise.
     */
    public static void trackAdShow(String name,String category, String platform,String adid, boolean cached) {
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("platform",platform);
        map.put("adid",adid);
        map.put("",name);
        map.put("attr",category);
        map.put("type","");
        map.put("way",cached?"1":"2");
        AnalyticsApi.trackCustomEvent("AdModule",category,map);

        DebugLog.debug("Report", "AdModule",name,category,platform,adid,cached);
    }

    /**
     * Tags the map with type general and stores the Bugly value module-event-general, for example
     * Home-open-general for module Home and event open.
     */
    public static void trackGeneralEvent(String moduleName, String eventName) {
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("type","general");
        AnalyticsApi.trackCustomEvent(moduleName,eventName,map);
        DebugLog.debug("Report", moduleName, eventName,"general");

        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"-"+eventName+"-"+"general");

    }

    /**
     * Sends an empty event name, so the Bugly value is the module name alone.
     */
    public static void trackBasicEvent(String moduleName){
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("type","");
        AnalyticsApi.trackCustomEvent(moduleName,"",map);
        DebugLog.debug("Report", moduleName,"");

        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"");
    }


    /**
     * The way value is passed through as given; the debug log and the Bugly value leave it out.
     */
    public static void trackEventWithWay(String moduleName, String isSign){
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("type","");
        map.put("way",isSign);
        AnalyticsApi.trackCustomEvent(moduleName,"",map);
        DebugLog.debug("Report", moduleName,"");

        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"");
    }

    public static void trackEventWithParam(String moduleName,String isSuccess){
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("type","");
        map.put("",isSuccess);
        AnalyticsApi.trackCustomEvent(moduleName,"",map);
        DebugLog.debug("Report", moduleName,"");

        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"");
    }

    /**
     * Stores module-event in Bugly, for example Home-open, and logs both names.
     */
    public static void trackPlainEvent(String moduleName, String eventName) {
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("type","");
        AnalyticsApi.trackCustomEvent(moduleName,eventName,map);
        DebugLog.debug("Report", moduleName, eventName);

        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"-"+eventName);
    }
    public static void trackEventWay(String moduleName, String eventName,String isBoolean) {
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("type","");
        map.put("way",isBoolean);
        AnalyticsApi.trackCustomEvent(moduleName,eventName,map);
        DebugLog.debug("Report", moduleName, eventName);

        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"-"+eventName);
    }

    public static void trackEventWithExtra(String moduleName, String eventName,String extra) {
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("type","");
        map.put("",extra);
        AnalyticsApi.trackCustomEvent(moduleName,eventName,map);
        DebugLog.debug("Report", moduleName, eventName);

        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"-"+eventName);
    }

    /**
     * Tags the map with type task so task events can be filtered apart from general and value
     * events.
     */
    public static void trackTaskEvent(String moduleName, String eventName) {
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("type", "task");
        AnalyticsApi.trackCustomEvent(moduleName,eventName,map );
        DebugLog.debug("Report", moduleName, eventName);

        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"-"+eventName);
    }

    public static void trackTaskEventWay(String moduleName, String eventName,String isBoolean) {
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("type", "task");
        map.put("way",isBoolean);
        AnalyticsApi.trackCustomEvent(moduleName,eventName,map );
        DebugLog.debug("Report", moduleName, eventName);

        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"-"+eventName);
    }

    /**
     * Carries the value as its own map entry under type value; the value does not reach the log or
     * Bugly.
     */
    public static void trackValueEvent(String moduleName, String eventName, String value) {
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("type", "value");
        map.put("value", value);
        AnalyticsApi.trackCustomEvent(moduleName,eventName,map);
        DebugLog.debug("Report", moduleName, eventName);

        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"-"+eventName);
    }

    /**
     * Forwards the caller's map unchanged, with no type entry added, so the caller decides every
     * parameter.
     */
    public static void trackEventWithMap(String moduleName, String eventName, Map<String,String> map) {
        AnalyticsApi.trackCustomEvent(moduleName,eventName,map);
        DebugLog.debug("Report", moduleName, eventName);
        CrashReport.putUserData(AppContext.getApplication(),"customEvent",moduleName+"-"+eventName);
    }

    /**
     * Skips AnalyticsApi and Bugly; the event goes by name with no parameters to both AppsFlyer
     * and Firebase using the application context.
     */
    public static void trackThirdPartyEvent(String eventName){
        DebugLog.log("thirdPartyEvent:"+eventName);

        AppsFlyerLib.getInstance().trackEvent(AppContext.getApplication(),eventName,null);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getApplication());
        firebaseAnalytics.logEvent(eventName, null);

    }



    /**
     * Uses an empty module name, and the Bugly value is the event name without a module prefix.
     */
    public static void trackCustomEvent(String eventName,WeakHashMap<String,String> map){
        AnalyticsApi.trackCustomEvent("",eventName,map);
        CrashReport.putUserData(AppContext.getApplication(),"customEvent",eventName);
    }
    /**
     * Sends a null map, so no type entry is attached; the module name does not reach Bugly.
     */
    public static void trackEventNoType(String moduleName,String eventName){
        AnalyticsApi.trackCustomEvent(moduleName,eventName,null);
        CrashReport.putUserData(AppContext.getApplication(),"customEvent",eventName);
    }

    public static void trackEventNoMap(String eventName){
        AnalyticsApi.trackCustomEvent("",eventName,null);
        CrashReport.putUserData(AppContext.getApplication(),"customEvent",eventName);
    }

    /**
     * Goes through trackCustomEvent, so it shares its empty module and its Bugly value.
     */
    public static void trackWayEvent(String eventName,String way){
        WeakHashMap<String,String> map = new WeakHashMap<>();
        map.put("way",way);
        trackCustomEvent(eventName,map);
    }

}
