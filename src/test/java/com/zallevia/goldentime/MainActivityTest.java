/*
 * Robolectric tests of the app start and the home screen, run against the shared server from
 * StandInServer.shared(). start runs SplashActivity only when PreferenceStore holds no token, then
 * opens MainActivity with any given extras. It waits until the card list holds more than the
 * placeholder. The tests check the card count, the empty-list view, the finish without a token,
 * the once-a-day check-in dialog and a push extra that opens BrowserActivity.
 */
package com.zallevia.goldentime;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zallevia.goldentime.hybrid.BrowserActivity;
import com.zallevia.goldentime.ui.SplashActivity;
import com.zallevia.goldentime.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    /** The start as a user sees it: the splash registers, then the home screen with the server's cards. */
    static MainActivity start(Intent extras) {
        // The splash runs only when no token is stored. The test waits for it to start its next
        // activity and checks that this is MainActivity.
        if (PreferenceStore.getInstance().getToken() == null) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = Await.value(() -> shadowOf(splash).getNextStartedActivity());
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView cards = main.findViewById(R.id.scratchView);
        // A count above one means the server's cards have joined the placeholder row.
        Await.value(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 1);
        return main;
    }

    @Test
    public void theStartReachesTheHomeScreenWithTheServersCards() {
        MainActivity main = start(null);
        RecyclerView cards = main.findViewById(R.id.scratchView);
        // The server's five cards above the "no card" placeholder, newest priority on top.
        assertEquals(6, cards.getAdapter().getItemCount());
    }

    @Test
    public void anAllDoneCardListShowsTheNoCardsText() {
        StandInServer.User user = Waits.signUp();
        // Status 2 on every card gives the all-done list; the change is made while holding the
        // server object's monitor.
        synchronized (StandInServer.shared()) {
            user.cards.values().forEach(card -> card.status = 2);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = main.findViewById(R.id.scratchView);
        // Returns the empty view once the list has exactly one row showing it, and null to keep
        // waiting until then.
        View empty = Await.value(() -> cards.getChildCount() == 1 && cards.getChildAt(0).findViewById(R.id.ll_no_card_empty_view).isShown()
                ? cards.getChildAt(0).findViewById(R.id.ll_no_card_empty_view) : null);
        // drawn over the card's background, not under it
        ViewGroup item = (ViewGroup) cards.getChildAt(0);
        assertSame(empty, item.getChildAt(item.getChildCount() - 1));
        PreferenceStore.getInstance().setToken(null); // the next start signs up anew
    }

    @Test
    public void withoutATokenTheHomeScreenClosesAndIsDestroyed() {
        PreferenceStore.getInstance().setToken(null);
        // Only create runs: with no token stored the screen must already be finishing after
        // onCreate, and destroy then ends its lifecycle.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(main.get().isFinishing());
        main.destroy();
    }

    @Test
    public void theCheckInDialogShowsOncePerDay() {
        start(null);
        // Two seconds of main-looper time let a delayed check-in dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog first = Await.value(() -> ShadowDialog.getLatestDialog() instanceof LuckyCheckInDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(first.isShowing());
        first.dismiss();

        // A second start on the same day must show no new check-in dialog: the latest dialog is
        // either still the first one or of another kind.
        start(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog later = ShadowDialog.getLatestDialog();
        assertFalse(later != first && later instanceof LuckyCheckInDialog);
    }

    @Test
    public void aPushExtraOpensItsPage() {
        Intent extras = new Intent();
        // Gson encodes the push JSON once more as a JSON string, so the extra holds a quoted
        // string that wraps the JSON object.
        extras.putExtra("extra", new Gson().toJson("{\"push_type\":1,\"push_url\":\"https://www.site.example/news\"}"));
        MainActivity main = start(extras);
        // The push opens its page from MainActivity, and the page's url extra carries the
        // push_url.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.site.example/news", page.getStringExtra("url"));
    }
}
