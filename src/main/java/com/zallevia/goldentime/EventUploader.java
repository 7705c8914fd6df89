/*
 * Sends queued events to the collector with at most one request in flight. start() takes a
 * snapshot of EventQueue under the class lock and posts it asynchronously through a lazily built
 * OkHttp client. done() clears the running flag from either callback, or when building the request
 * fails. A start() that arrives mid-upload only sets again; done() then calls start() once more,
 * which snapshots everything added meanwhile.
 */
package com.zallevia.goldentime;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Posts the queued events as one JSON array to UrlConfig.getUploadUrl(). Events leave the queue
 * only after a 2xx answer; otherwise they stay and go with the next upload (the next event added,
 * or the network coming back). One upload runs at a time; a start during it runs again after it.
 */
public class EventUploader {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;
    /**
     * True from taking a batch until done() runs for it; guarded by the EventUploader class lock.
     */
    private static boolean running = false;
    /**
     * Set by start() calls during an upload so done() reruns; several such calls collapse into one
     * rerun.
     */
    private static boolean again = false;

    public static void start() {
        List<Event> batch;
        synchronized (EventUploader.class) {
            if (running) {
                again = true;
                return;
            }
            batch = EventQueue.getInstance().snapshot();
            // An empty queue leaves running false, so the next add can start at once.
            if (batch.isEmpty()) return;
            running = true;
            // Cleared here because this snapshot already holds whatever earlier calls asked for.
            again = false;
        }
        try {
            Request request = new Request.Builder()
                    .url(UrlConfig.getUploadUrl())
                    .post(RequestBody.create(JSON, new Gson().toJson(batch)))
                    .build();
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (Logger.debug) Logger.print("upload failed: " + e);
                    done();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body is never read, so it is closed at once; the status code stays
                    // readable after closing.
                    response.close();
                    if (response.isSuccessful()) {
                        // Removes exactly the snapshot's objects (Event has no equals of its own,
                        // so removeAll matches by identity); events added after the snapshot stay.
                        EventQueue.getInstance().remove(batch);
                        if (Logger.debug) Logger.print("uploaded " + batch.size() + " events");
                    } else if (Logger.debug) {
                        Logger.print("upload answered " + response.code());
                    }
                    done();
                }
            });
        } catch (Exception e) {
            // Any exception before the call is queued, such as a bad URL, still reaches done();
            // otherwise running would stay true and block every later upload.
            Logger.logError(e);
            done();
        }
    }

    private static void done() {
        boolean next;
        synchronized (EventUploader.class) {
            running = false;
            next = again;
        }
        // Called outside the lock; if the queue is empty by then, start() just returns.
        if (next) start();
    }

    /**
     * Built once and shared; when UrlConfig.isDebug() is true, request and response lines are
     * logged at BASIC level.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            if (UrlConfig.isDebug()) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }
}
