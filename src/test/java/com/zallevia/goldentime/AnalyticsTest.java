/*
 * Tests the analytics pipeline under Robolectric. A local HttpServer acts as the collector and
 * records each event it accepts, and await polls those records by event name. The first test
 * checks that custom and page events carry the user and session IDs, and that app_start still
 * arrives after a failed upload. The other two check that sign-up is queued with no session and
 * that an open ID set before init survives it. All the tests share SDK statics, so the name order
 * fixed on the class matters.
 */
package com.zallevia.goldentime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** By name: the collector case comes first, as the start's init registers the page tracker on its application only. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /** Events the collector accepted (2xx). */
    private final List<JsonObject> accepted = new ArrayList<>();
    /**
     * Status codes the collector returned, in order. While the list is empty no upload has come
     * yet, so the next answer is a 500.
     */
    private final List<Integer> answers = new ArrayList<>();

    @Test
    public void eventsReachCollectorWithSessionAndUser_evenAfterFailedUpload() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back from the bound server when the
        // address property is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect", exchange -> {
            JsonArray batch;
            try (InputStream in = exchange.getRequestBody()) {
                batch = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
            }
            int code;
            // Locks the test instance, the same monitor that await and the final check use,
            // because the handler runs on the server's own threads.
            synchronized (this) {
                // The first upload fails as if offline; later ones are accepted.
                code = answers.isEmpty() ? 500 : 200;
                answers.add(code);
                if (code == 200) for (JsonElement e : batch) accepted.add(e.getAsJsonObject());
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("goldentime.analytics", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            // The application's start sent app_start already, while the collector wasn't there.
            AnalyticsApi.setUserId("user-42");

            AnalyticsReporter.trackPlainEvent("app_goldentime", "ga_test");
            // Gives the page tracker, registered at init, a created activity to report as
            // page_show.
            Robolectric.buildActivity(Activity.class).setup();
            // Moves main-looper time 1.1 s ahead so that delayed work posted there gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

            JsonObject custom = await("custom");
            assertEquals("app_goldentime", custom.get("customEvent").getAsString());
            assertEquals("ga_test", custom.get("customLabel").getAsString());
            assertEquals("user-42", custom.get("userId").getAsString());
            assertEquals(SdkState.sessionId, custom.get("sessionId").getAsString());
            assertEquals(32, SdkState.sessionId.length());

            JsonObject pageShow = await("page_show");
            assertEquals("user-42", pageShow.get("userId").getAsString());
            assertEquals(SdkState.sessionId, pageShow.get("sessionId").getAsString());

            // Queued while the collector failed, uploaded by a later run.
            JsonObject appStart = await("app_start");
            assertEquals(SdkState.sessionId, appStart.get("sessionId").getAsString());
            synchronized (this) {
                // Proves that app_start came through a retry: the very first answer the collector
                // gave was 500.
                assertEquals(Integer.valueOf(500), answers.get(0));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void signUpBeforeAnySessionIsStillSent() {
        SessionInfo session = DeviceInfo.currentSession;
        // Clears the session to cover sign-up with none, and the finally block restores it for the
        // tests that run later.
        DeviceInfo.currentSession = null;
        try {
            AnalyticsApi.signUp("user-7");
        } finally {
            DeviceInfo.currentSession = session;
        }
        // Looks for the event in the queue rather than at a collector, so it passes whether or not
        // an upload has happened.
        assertTrue(EventQueue.getInstance().snapshot().stream().anyMatch(e -> "sign_up".equals(e.name)));
    }

    @Test
    public void openIdSetBeforeInitStaysWhenTheConfigHasNone() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.currentSession = null;
        // Resetting both the session and the initialized flag lets init run again as it would on a
        // fresh start.
        AnalyticsSdk.initialized = false;
        AnalyticsApi.setAcOpenId("open-1");
        // A new SdkConfig carries no open ID, so the session must keep the one set before init.
        AnalyticsSdk.init(app, app.getPackageName(), new SdkConfig(), app.getPackageName());
        assertEquals("open-1", DeviceInfo.currentSession.acOpenId);
    }

    /**
     * Polls the accepted events up to 100 times, 50 ms apart, for about 5 s, and returns the first
     * event with that name. It sleeps outside the lock so the handler can add events in the
     * meantime.
     */
    private JsonObject await(String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            synchronized (this) {
                for (JsonObject e : accepted) {
                    if (name.equals(e.get("name").getAsString())) return e;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(name + " never reached the collector: " + accepted);
    }
}
