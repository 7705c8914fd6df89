/*
 * Robolectric tests that run the push library end to end against the app's AppPushReceiver and a
 * shared test server. The server records each request body by path and keeps the guids it issued
 * and the aliases bound. The tests cover device registration, alias binding after sign-up through
 * SplashActivity, the notification built for each message style, and the order of the click
 * receipts around the app's callback. PreferenceStore is a singleton kept across tests, so the
 * registration tests clear its token first.
 */
package com.brinotia.itfcmlib;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.receiver.MyFirebaseMessagingService;
import com.brinotia.itfcmlib.receiver.NotificationClickReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.zallevia.goldentime.Await;
import com.zallevia.goldentime.GuidStore;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.PushUtils;
import com.zallevia.goldentime.notification.AppPushReceiver;
import com.zallevia.goldentime.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    /**
     * Registration path; the test reads the last body recorded for it as the latest.
     */
    private static final String UPDATE = "v1/pushaksk/updateuserinfo";
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = StandInServer.shared();

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void theStartRegistersTheDeviceAndTheSameDayOnlyHandsBackTheGuid() {
        PreferenceStore.getInstance().setToken(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the instance id arrives
        // The test waits for online_time in the library's preferences before reading the
        // registration request.
        Await.value(() -> app.getSharedPreferences("it_push", Context.MODE_PRIVATE).contains("online_time"));
        JsonObject sent = server.requests(UPDATE).get(server.requests(UPDATE).size() - 1);
        String token = PushUtils.getString(app, "token", "");
        // The body must carry the push token the library saved.
        assertEquals(token, sent.get("device_token1").getAsString());
        // The guid the server issued for that token must be the one GuidStore holds.
        String guid = server.pushGuids.get(token);
        assertEquals(guid, GuidStore.getGuid(app));

        // Registration count before the second run: updateUserInfo with a token must bind the
        // alias yet send no new registration.
        int calls = server.requests(UPDATE).size();
        // The guid inside the user id makes the expected alias unique to this device.
        PreferenceStore.getInstance().setToken("{\"token\":\"t\",\"user_id\":\"u-" + guid + "\"}");
        ITApi.updateUserInfo(app);
        assertEquals("u-" + guid, Await.value(() -> server.aliases.get(guid)));
        assertEquals(calls, server.requests(UPDATE).size());
    }

    @Test
    public void aFreshInstallBindsTheAliasOnceSignedUp() {
        PreferenceStore.getInstance().setToken(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the instance id arrives
        // The lambda returns null until GuidStore holds a non-empty guid.
        String guid = Await.value(() -> GuidStore.getGuid(app).isEmpty() ? null : GuidStore.getGuid(app));
        // With no token, SplashActivity requests one; its success callback replays onReceiveGuid,
        // which binds the alias awaited below.
        Robolectric.buildActivity(SplashActivity.class).setup();
        String userId = Await.value(() -> PreferenceStore.getInstance().getToken() == null ? null : PreferenceStore.getInstance().getToken().getUser_id());
        Await.value(() -> userId.equals(server.aliases.get(guid)));
    }

    @Test
    public void eachKindOfMessageShowsItsNotification() {
        String png = server.url() + "img/push.png";
        receive("plain", "body", null, null);
        receive("bigtext", "body", null, "{\"type\":1,\"content\":\"the long text\"}");
        receive("picture", "body", null, "{\"type\":2,\"content\":\"" + png + "\"}");
        // With style "2" and an image address as body, the checks expect no text line and a large
        // icon.
        receive("text", png, "2", null);

        Await.value(() -> notifications().size() == 4);
        // toMap throws on a repeated key, so the four titles must differ.
        Map<String, Notification> byTitle = notifications().stream().collect(Collectors.toMap(
                n -> n.extras.getString(Notification.EXTRA_TITLE), n -> n));
        assertEquals(Notification.BigTextStyle.class.getName(), byTitle.get("bigtext").extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("the long text", byTitle.get("bigtext").extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(Notification.BigPictureStyle.class.getName(), byTitle.get("picture").extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(byTitle.get("picture").extras.get(Notification.EXTRA_PICTURE));
        assertEquals("body", byTitle.get("plain").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(byTitle.get("text").extras.getCharSequence(Notification.EXTRA_TEXT));
        assertNotNull(byTitle.get("text").getLargeIcon());
        // Every notification must use the library's channel and an immutable content
        // PendingIntent.
        for (Notification n : byTitle.values()) {
            assertEquals("channel_brinotia", n.getChannelId());
            assertTrue(shadowOf(n.contentIntent).isImmutable());
        }
    }

    @Test
    public void aClickReports2003BeforeTheAppIsToldAnd2004After() {
        AtomicReference<List<Integer>> atClick = new AtomicReference<>();
        // The override captures the receipts already recorded when the app is told, then delegates
        // so SplashActivity still starts.
        ITPushClient.registerPushReciver(new AppPushReceiver() {
            @Override
            public void onMessageClicked(Context context, ITMessage message) {
                // Waits inside the callback until 2003 is recorded.
                atClick.set(Await.value(() -> receipts("click-1").contains(2003) ? receipts("click-1") : null));
                super.onMessageClicked(context, message);
            }
        });
        // The extra is a quoted JSON string; it must reach the opened activity unchanged.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("title", "t").putExtra("body", "b").putExtra("msg_id", "click-1")
                .putExtra("extra", "\"{\\\"push_type\\\":20,\\\"push_url\\\":\\\"https://h5.example/\\\"}\"");
        // startCommand hands the intent to the messaging service as a received message.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        Notification shown = Await.value(() -> notifications().stream().findFirst().orElse(null));

        // the tap: the system delivers the notification's broadcast (this runtime delivers none to
        // manifest receivers)
        new NotificationClickReceiver().onReceive(app, shadowOf(shown.contentIntent).getSavedIntent());

        Intent opened = Await.value(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(push.getStringExtra("extra"), opened.getStringExtra("extra"));
        // 2004 must be absent when the app is told and arrive afterwards.
        assertFalse(atClick.get().contains(2004));
        assertTrue(Await.value(() -> receipts("click-1").contains(2004)));
    }

    /**
     * msg_id is the title, so each test message has its own id; style and unfold are added only
     * when given.
     */
    private void receive(String title, String body, String style, String unfold) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("title", title).putExtra("body", body).putExtra("msg_id", title);
        if (style != null) intent.putExtra("style", style);
        if (unfold != null) intent.putExtra("unfold", unfold);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** The receipt types the gateway got for a message. */
    private List<Integer> receipts(String msgId) {
        // Reads only the first entry of each array, so each receipt is taken to cover one message.
        return server.requests("v1/pushaksk/clientmsgnotify").stream()
                .map(r -> r.getAsJsonObject("notify_data").getAsJsonArray("id_types").get(0).getAsJsonObject())
                .filter(t -> msgId.equals(t.getAsJsonArray("msg_ids").get(0).getAsString()))
                .map(t -> t.get("type").getAsInt())
                .collect(Collectors.toList());
    }

    private List<Notification> notifications() {
        // Everything posted to the NotificationManager, read from its shadow.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
