/*
 * Holds one analytics event and its builder. The setters fill the caller's fields on a single
 * Event. build() then adds the fields the SDK owns, taken from shared state: SdkState's counter
 * and session id, DeviceInfo.currentSession, and EventDispatcher's common params. Because the
 * builder returns the same instance from every build() call, a second build() re-stamps that
 * object with a new sequence number.
 */
package com.zallevia.goldentime;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event as uploaded. build() stamps it with the sequence number, the session id,
 * the user id, the cid and the common (device) params of that moment.
 */
public class Event {
    /**
     * Position of the event in the SDK-wide count, taken from SdkState.seq in build(); e.g. with
     * SdkState.seq at 41, the next built event gets 42.
     */
    long seq;
    String name;
    String time;
    String page;
    String referrer;
    String status;
    String showCount;
    String duration;
    String customEvent;
    String customLabel;
    /**
     * A copy of what setParams was given, or null.
     */
    Map<String, String> params;
    String sessionId;
    String userId;
    String cid;
    /**
     * Filled only in build() from EventDispatcher.buildCommonParams, copied into a new HashMap;
     * stays null when AnalyticsSdk has no Context.
     */
    Map<String, Object> common;

    public static class EventBuilder {
        /**
         * Every setter writes into this one instance and build() returns it, so the builder cannot
         * produce a second, separate event.
         */
        private final Event event = new Event();

        public EventBuilder setName(String name) {
            event.name = name;
            return this;
        }

        public EventBuilder setTime(String time) {
            event.time = time;
            return this;
        }

        public EventBuilder setPage(String page) {
            event.page = page;
            return this;
        }

        public EventBuilder setReferrer(String referrer) {
            event.referrer = referrer;
            return this;
        }

        public EventBuilder setStatus(String status) {
            event.status = status;
            return this;
        }

        public EventBuilder setShowCount(String showCount) {
            event.showCount = showCount;
            return this;
        }

        public EventBuilder setDuration(String duration) {
            event.duration = duration;
            return this;
        }

        /**
         * Copies the map, so later changes by the caller (or a WeakHashMap losing entries) do not
         * reach the event.
         */
        public EventBuilder setParams(Map<String, String> params) {
            event.params = params == null ? null : new HashMap<>(params);
            return this;
        }

        public EventBuilder setCustomEvent(String customEvent) {
            event.customEvent = customEvent;
            return this;
        }

        public EventBuilder setCustomLabel(String customLabel) {
            event.customLabel = customLabel;
            return this;
        }

        public Event build() {
            Context ctx = AnalyticsSdk.getContext();
            // Increment and save share the SdkState class lock, so concurrent builds take distinct
            // numbers and the value written under "@_seq" is the one just given out.
            synchronized (SdkState.class) {
                event.seq = ++SdkState.seq;
                // Without a Context the number is still taken but not saved.
                if (ctx != null) {
                    Logger.saveString(ctx, "@_seq", String.valueOf(SdkState.seq));
                }
            }
            // Session, user and cid are read outside the lock, as they stand at this moment.
            event.sessionId = SdkState.sessionId;
            // With no current session, userId and cid stay null.
            if (DeviceInfo.currentSession != null) {
                event.userId = DeviceInfo.currentSession.userId;
                event.cid = DeviceInfo.currentSession.cid;
            }
            if (ctx != null) {
                event.common = new HashMap<String, Object>(EventDispatcher.buildCommonParams(ctx));
            }
            return event;
        }
    }
}
