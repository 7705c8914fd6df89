/*
 * Checks the recent-winners strip in the drawer of MainActivity and the screen it opens, using
 * winners placed in the shared StandInServer. The test seeds two winners, opens the drawer through
 * the avatar, and waits for the strip's list to hold both. It then clicks the strip and builds the
 * RecentWinnerActivity from the intent that was recorded. Finally it clears the server's winners
 * and builds a second screen from the same intent to check the empty layout.
 */
package com.zallevia.goldentime;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zallevia.goldentime.ui.common.RecentWinnerActivity;
import com.zallevia.goldentime.ui.common.RecentWinnerView;
import com.zallevia.goldentime.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentWinnerTest {

    @BeforeClass
    public static void server() {
        // Creating the shared server before any test runs means it already exists when the
        // activities send their first requests.
        StandInServer.shared();
    }

    @Test
    public void theDrawersStripListsTheWinnersAndOpensTheScreenWhichListsThemOrShowsEmpty() {
        StandInServer server = StandInServer.shared();
        // Edits to the winner list are made while holding the server's lock, so they cannot
        // interleave with other code that locks the same object.
        synchronized (server) {
            server.winners.clear();
            server.winners.add(winner("Ann", 250));
            server.winners.add(winner("Bob", 100));
        }
        MainActivity host = MainActivityTest.start(null);
        host.findViewById(R.id.avatar).performClick();
        RecentWinnerView strip = host.findViewById(R.id.recentWinnerView);
        RecyclerView row = strip.findViewById(R.id.recent_winner_list_view);
        // The strip's list fills after its data arrives, so the test waits until the adapter
        // counts both seeded winners instead of checking at once.
        Await.value(() -> row.getAdapter().getItemCount() == 2);

        strip.performClick();
        // The click does not start the activity under Robolectric; the shadow only records the
        // intent, which is read here and used to build the screen by hand.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(RecentWinnerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("me", opened.getStringExtra("from"));
        RecentWinnerActivity screen = Robolectric.buildActivity(RecentWinnerActivity.class, opened).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        Await.value(() -> list.getChildCount() == 2);
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.winner_name)).getText().toString());
        // The amount is stored in cents, so Ann's 250 shows as "2.5" (250 / 100).
        assertEquals("2.5", ((TextView) list.getChildAt(0).findViewById(R.id.winner_amount)).getText().toString());

        synchronized (server) {
            server.winners.clear();
        }
        // The same intent is reused, and the new activity loads the list again; the server now has
        // no winners, so emptyLayout must become visible.
        RecentWinnerActivity empty = Robolectric.buildActivity(RecentWinnerActivity.class, opened).setup().get();
        Await.value(() -> empty.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds one winner entry with an empty avatar and an amount in cents, which the screen
     * divides down for display.
     */
    private static JsonObject winner(String name, long cents) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("avatar", "");
        o.addProperty("amount", cents);
        return o;
    }
}
