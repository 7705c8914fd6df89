package com.zallevia.goldentime;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Events waiting for upload. They are kept in memory and as JSON in SharedPreferences
 * ("analytics_queue"), so events from a run without network are sent in a later run.
 */
public class EventQueue {
    private static final String PREFS = "analytics_queue";
    private static final String KEY = "events";
    private static EventQueue instance;
    private final Gson gson = new Gson();
    private final List<Event> events = new ArrayList<>();

    private EventQueue() {
        Context ctx = AnalyticsSdk.getContext();
        if (ctx == null) return;
        try {
            String json = prefs(ctx).getString(KEY, "");
            if (!TextUtils.isEmpty(json)) {
                List<Event> saved = gson.fromJson(json, new TypeToken<List<Event>>() {}.getType());
                if (saved != null) events.addAll(saved);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public static synchronized EventQueue getInstance() {
        if (instance == null) {
            instance = new EventQueue();
        }
        return instance;
    }

    /**
     * Keeps the event and starts an upload (which also retries what an earlier upload left).
     */
    public void add(Event event) {
        synchronized (this) {
            events.add(event);
            save();
        }
        EventUploader.start();
    }

    /**
     * Sends what is queued now.
     */
    public void flush() {
        EventUploader.start();
    }

    synchronized List<Event> snapshot() {
        return new ArrayList<>(events);
    }

    /**
     * Drops events the collector has accepted; events added meanwhile stay.
     */
    synchronized void remove(List<Event> sent) {
        events.removeAll(sent);
        save();
    }

    private void save() {
        Context ctx = AnalyticsSdk.getContext();
        if (ctx == null) return;
        prefs(ctx).edit().putString(KEY, gson.toJson(events)).apply();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
