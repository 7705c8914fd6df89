/*
 * Checks the cold start: with no stored token, the SplashActivity built by Robolectric must open
 * MainActivity, store the token the StandInServer issued last, and finish itself. The server is
 * started once for the class before the test runs.
 */
package com.zallevia.goldentime;

import android.content.Intent;

import com.zallevia.goldentime.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void freshInstallStoresTheIssuedTokenAndOpensTheMainScreen() {
        PreferenceStore.getInstance().setToken(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Read through Await.value rather than once, so an activity started after asynchronous
        // work is still caught.
        Intent next = Await.value(() -> shadowOf(splash).getNextStartedActivity());

        assertEquals("com.zallevia.goldentime.ui.main.MainActivity", next.getComponent().getClassName());
        assertEquals(StandInServer.shared().lastUser().token, PreferenceStore.getInstance().getToken().getToken());
        assertTrue(splash.isFinishing());
    }
}
