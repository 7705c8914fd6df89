/*
 * Robolectric tests of how games are launched. GameManager.startGame is given a HomeConfig built
 * by game(), whose url and pkg_url point at StandInServer. The tests wait for the started
 * activity, then check the files under filesDir/games/<id> and how often the zip was requested.
 * GameNavigator.openGame is checked for two ids after a token fetched from the server is stored in
 * PreferenceStore.
 */
package com.zallevia.goldentime;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.zallevia.goldentime.common.bean.HomeConfigBean.HomeConfig;
import com.zallevia.goldentime.common.bean.TokenBean;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.game.AppWebViewActivity;
import com.zallevia.goldentime.ui.luckpan.LuckPanActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void aBundledGameOpensFromItsLocalCopy() throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // At version 1 the knife game is expected to open from the copy bundled with the app,
        // unpacked under filesDir, with no download.
        GameManager.INSTANCE.startGame(from, game("knife", 1), null);

        Intent next = Await.value(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(AppWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("knife", next.getStringExtra("game_id"));
        // The url extra is a file URI, and its path names filesDir/games/knife/index.html.
        File index = new File(Uri.parse(next.getStringExtra("url")).getPath());
        assertEquals(new File(from.getFilesDir(), "games/knife/index.html"), index);
        assertTrue(Files.readString(index.toPath()).contains("bundled with the app"));
        // The whole package is unpacked, not only index.html: a library file sits beside it.
        assertTrue(new File(index.getParentFile(), "libs/laya.js").exists());
        // The bundled game's zip is never requested from the server.
        assertTrue(StandInServer.shared().requests("games/knife.zip").isEmpty());
    }

    @Test
    public void aNewerDownloadedGameIsKeptOnTheNextLaunch() throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        File index = new File(from.getFilesDir(), "games/slots/index.html");
        // Two launches at version 2: the page served by the server is present after each, yet the
        // zip is requested once, so the second launch reuses the unpacked copy.
        for (int launch = 0; launch < 2; launch++) {
            GameManager.INSTANCE.startGame(from, game("slots", 2), null);
            Await.value(() -> shadowOf(from).getNextStartedActivity());
            assertTrue(Files.readString(index.toPath()).contains("stand-in server"));
        }
        assertEquals(1, StandInServer.shared().requests("games/slots.zip").size());
    }

    @Test
    public void gameIdsOpenTheirScreens() {
        AtomicReference<TokenBean> token = new AtomicReference<>();
        // A token is fetched from the server and stored as JSON, so the navigator's later requests
        // find one in PreferenceStore.
        ApiManager.getApiService().getToken(new HashMap<>()).setOnSuccess(token::set).execute();
        PreferenceStore.getInstance().setToken(new Gson().toJson(Await.value(token::get)));
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();

        // scratch starts MainActivity and leaves the source screen running.
        GameNavigator.openGame(from, "scratch", true);
        assertEquals("com.zallevia.goldentime.ui.main.MainActivity", shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertFalse(from.isFinishing());

        GameNavigator.openGame(from, "wheel", true);
        // The wheel screen is awaited rather than read at once. It carries a Luck_Config
        // parcelable, and the source screen finishes.
        Intent wheel = Await.value(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(LuckPanActivity.class.getName(), wheel.getComponent().getClassName());
        assertNotNull(wheel.getParcelableExtra("Luck_Config"));
        assertTrue(from.isFinishing());
    }

    /**
     * Builds a minimal HomeConfig; pkg_url is the zip path whose requests the tests count.
     */
    private static HomeConfig game(String id, int version) {
        HomeConfig config = new HomeConfig();
        config.game_id = id;
        config.version = version;
        config.url = StandInServer.shared().url() + "games/" + id + "/index.html";
        config.pkg_url = StandInServer.shared().url() + "games/" + id + ".zip";
        return config;
    }
}
