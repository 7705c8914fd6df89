/*
 * Tests how ConfigManager gets its app config. A fresh install must run on the server's config
 * from its first request. The alarm receiver must fetch a newer config and save it to the files
 * dir, and a repeat fetch must leave the same object in place. When the server fails, the saved
 * file must be used, and without that file a built-in config is used. settle and fireConfigAlarm
 * let the Application's own start-up request finish and replay the alarm it scheduled.
 */
package com.zallevia.goldentime;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.zallevia.goldentime.common.bean.ConfigBean;
import com.zallevia.goldentime.common.bean.TokenBean;
import com.zallevia.goldentime.config.ConfigAlarmReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * Endpoint of the config request, used both to read the server's request log and to make a
     * request fail.
     */
    private static final String PATH = "user/common/config/v2";

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    /** Lets the config request the Application sent at start come back and be handled. */
    private static void settle() throws InterruptedException {
        // Gives the start-up request time on its own thread, then idles the main looper so its
        // callback is handled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the intent of the alarm the Application set to the receiver it names. */
    private static void fireConfigAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Only alarms whose intent names ConfigAlarmReceiver are delivered; any other alarms
            // are skipped.
            if (ConfigAlarmReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                new ConfigAlarmReceiver().onReceive(app, intent);
            }
        }
    }

    @Test
    public void aFreshInstallRunsOnTheServersConfigFromItsFirstSession() {
        StandInServer server = StandInServer.shared();
        // Returns the slots URL once it points at the server; returning null keeps Await waiting.
        String slots = Await.value(() -> ConfigManager.getInstance().getAppConfig().slots.url.startsWith(server.url())
                ? ConfigManager.getInstance().getAppConfig().slots.url : null);
        assertEquals(server.url() + "games/slots/index.html", slots);
        // The first config request went out with user_id 0, before any token existed.
        assertEquals(0, server.requests(PATH).get(0).get("user_id").getAsInt());
    }

    @Test
    public void theAlarmBringsTheServersConfigAndCode9029KeepsIt() throws Exception {
        settle();
        AtomicReference<TokenBean> token = new AtomicReference<>();
        // Fetches a token and stores it, so the alarm's fetch runs with a token in place.
        ApiManager.getApiService().getToken(new HashMap<>()).setOnSuccess(token::set).execute();
        PreferenceStore.getInstance().setToken(new Gson().toJson(Await.value(token::get)));
        StandInServer server = StandInServer.shared();
        // A fresh time-based version tells this config apart from any earlier one.
        server.appConfigVersion = System.currentTimeMillis();

        fireConfigAlarm();
        // Waits for a config whose file_version equals the server's new version.
        ConfigBean.AppConfig config = Await.value(() -> ConfigManager.getInstance().getAppConfig().file_version == server.appConfigVersion
                ? ConfigManager.getInstance().getAppConfig() : null);
        assertEquals(server.url() + "games/slots/index.html", config.slots.url);
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_config.json");
        // The fetched config must also be written to app_config.json in the files dir.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains(server.url() + "games/slots/index.html"));

        // Counts the requests so far, so the wait below can see the second alarm's request arrive.
        int asked = server.requests(PATH).size();
        fireConfigAlarm();
        Await.value(() -> server.requests(PATH).size() > asked);
        settle();
        // assertSame requires the very object from before, not just an equal copy.
        assertSame(config, ConfigManager.getInstance().getAppConfig());
    }

    @Test
    public void whenTheServerFailsTheSavedConfigIsUsedThenTheShippedOne() throws Exception {
        settle();
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(app.getFilesDir(), "app_config.json");
        // Writes a saved config with a distinct gift count of 7 and loads it before the server
        // fails.
        Files.write(saved.toPath(), "{\"file_version\":5,\"gift\":{\"gift_reward_count\":7}}".getBytes());
        ConfigManager.getInstance().loadConfig(app);
        // Makes the next config request fail with code 9000.
        StandInServer.shared().failNext(PATH, 9000, "server down");

        ConfigManager.getInstance().updateConfig();
        settle();
        assertEquals(7, ConfigManager.getInstance().getAppConfig().gift.gift_reward_count);

        saved.delete();
        ConfigManager.getInstance().loadConfig(app);
        // With no saved file, loading falls back to a config with a gift count of 10 and the
        // version asserted next.
        assertEquals(10, ConfigManager.getInstance().getAppConfig().gift.gift_reward_count);
        assertEquals(20190101010101L, ConfigManager.getInstance().getAppConfig().file_version);
    }
}
