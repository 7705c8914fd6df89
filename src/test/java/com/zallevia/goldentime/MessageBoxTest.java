/*
 * Robolectric tests of MessageBoxActivity paging through a user's messages from the shared server.
 * signUpWith24Messages gives the user 24 extra messages, and toBottom scrolls the list to its last
 * item and lets it settle so that a stop at the bottom can ask for the next page. The server's log
 * of user/message requests shows how many pages were asked for. The first test also checks the
 * unread dots and that going back posts a Message on the EventBus, which Drawer records. The
 * second test makes one page fail twice and checks that it is asked for again.
 */
package com.zallevia.goldentime;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zallevia.goldentime.ui.common.MessageBoxActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void pagesOfTwentyLoadAtTheBottomUntilAnEmptyPageAndBackTellsTheDrawer() {
        StandInServer.User user = signUpWith24Messages();
        StandInServer server = StandInServer.shared();
        synchronized (server) {
            // With two unread messages, the row at index 1 must show its dot and the row at index
            // 2 must not.
            user.unread = 2;
        }
        UserStatusManager.getInstance().refreshStatus();
        // Waits until UserStatusManager holds the unread count of 2 before the screen opens.
        Await.value(() -> UserStatusManager.getInstance().getStatus().getMessage_count() == 2);
        Drawer drawer = new Drawer();
        EventBus.getDefault().register(drawer);

        MessageBoxActivity screen = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // The first page holds 20 of the 25 messages: the 24 added ones plus the welcome one.
        Await.value(() -> list.getAdapter().getItemCount() == 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.unread_dot).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.unread_dot).getVisibility());

        toBottom(list);
        // The second page adds the remaining 5, so 20 + 5 = 25.
        Await.value(() -> list.getAdapter().getItemCount() == 25);
        toBottom(list);
        // A third stop at the bottom asks for a third page, which has nothing left.
        Await.value(() -> server.requests("user/message").size() == 3);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        toBottom(list);
        // After the empty page, another stop at the bottom sends no request, so the count stays at
        // 3 and the list at 25.
        assertEquals(3, server.requests("user/message").size());
        assertEquals(25, list.getAdapter().getItemCount());

        screen.onBackPressed();
        // Going back must post a Message whose what is 3, which Drawer catches.
        assertEquals(3, Await.value(() -> drawer.seen).what);
        EventBus.getDefault().unregister(drawer);
    }

    @Test
    public void aFailedLaterPageIsAskedForAgainAndTheLoadedItemsStayShown() {
        signUpWith24Messages();
        StandInServer server = StandInServer.shared();
        MessageBoxActivity screen = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        Await.value(() -> list.getAdapter().getItemCount() == 20);
        // Counting the requests after the first page lets the checks below count only the retries.
        int before = server.requests("user/message").size();
        // First a reply that fails outside the server's codes while the device reports no network
        // (only a toast, no error handler), then a code from the server.
        ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline while the broken reply is handled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.answerNext("user/message", "{\"code\":0,\"data\":\"none\"}");
        toBottom(list);
        Await.value(() -> server.requests("user/message").size() == before + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Restores the saved network, then scripts error code 9000 for the next page request.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        server.failNext("user/message", 9000, "busy");
        for (int failed = 1; failed <= 2; failed++) {
            // asked is the request count expected after this retry. With before = n, the broken
            // reply makes it n + 1, the first retry n + 2 and the second n + 3.
            int asked = before + failed + 1;
            // The next stop at the bottom, once the failure is in, asks for the same page again.
            Await.value(() -> {
                list.scrollToPosition(0);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                toBottom(list);
                return server.requests("user/message").size() == asked;
            });
            // Each retry asks for page_name 2, the same page that failed.
            assertEquals(2, server.requests("user/message").get(asked - 1).get("page_name").getAsInt());
        }
        Await.value(() -> list.getAdapter().getItemCount() == 25);
        // In the end all 25 items arrive and the empty layout is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.emptyLayout).getVisibility());
    }

    /** Signs up a user who has 24 messages besides the welcome one, newest first. */
    private static StandInServer.User signUpWith24Messages() {
        StandInServer.User user = Waits.signUp();
        synchronized (StandInServer.shared()) {
            // i runs from 1 to 24 and each message goes in at index 0, so Message 24 ends up first
            // and the times rise with i toward the top.
            for (int i = 1; i < 25; i++) {
                JsonObject m = new JsonObject();
                m.addProperty("title", "Message " + i);
                m.addProperty("content", "Text " + i);
                m.addProperty("time", 1714518000L + i);
                user.messages.add(0, m);
            }
        }
        return user;
    }

    /** Scrolls to the last item and lets the scroll settle. */
    private static void toBottom(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Three seconds of looper time let the smooth scroll finish and any page request it
        // triggers go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Keeps the last android.os.Message posted on the EventBus; volatile so that the waiting test
     * sees the value the subscriber wrote.
     */
    public static class Drawer {
        volatile Message seen;

        @Subscribe
        public void onEvent(Message message) {
            seen = message;
        }
    }
}
