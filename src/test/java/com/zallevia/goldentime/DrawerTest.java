/*
 * Opens MainActivity's drawer once the config points at the shared StandInServer, then checks each
 * row. tap finds a row by its title, clicks it and takes the next started intent, whose URL,
 * component or mail fields are then compared. The sound row must flip the stored audio switch
 * without starting any page.
 */
package com.zallevia.goldentime;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevia.goldentime.hybrid.BrowserActivity;
import com.zallevia.goldentime.ui.common.MessageBoxActivity;
import com.zallevia.goldentime.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    private MainActivity main;

    /** The drawer row titled so, scrolled into view. */
    private View row(int title) {
        RecyclerView rows = main.findViewById(R.id.recycleView);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // A holder exists only for a bound row, so each position is scrolled to and the looper
            // idled before its title is read.
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(main.getString(title))) {
                return row;
            }
        }
        throw new AssertionError("no row " + main.getString(title));
    }

    /** Taps the drawer row titled so and returns the page it opened. */
    private Intent tap(int title) {
        row(title).performClick();
        return Ticks.value(() -> shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachDrawerItemOpensWhatItNames() {
        StandInServer server = StandInServer.shared();
        // Waits until the H5 base URL points at the server, since the expected URLs below are
        // built from it.
        Await.value(() -> ConfigManager.getInstance().getAppConfig().h5UrlBase.startsWith(server.url()));
        // Set before MainActivity starts, so the drawer is built with withdraw shown.
        ConfigManager.getInstance().getAppConfig().withdraw.show = true;
        main = MainActivityTest.start(null);
        main.findViewById(R.id.avatar).performClick();

        // Arguments 0 and 1 pick the two withdraw list pages that the two rows open.
        assertEquals(WebUrls.H5Urls.withdrawListUrl(0), tap(R.string.redeem_reward).getStringExtra("url"));
        assertEquals(WebUrls.H5Urls.withdrawListUrl(1), tap(R.string.reward_cash_out).getStringExtra("url"));
        assertEquals(WebUrls.H5Urls.withdrawRecordUrl("me"), tap(R.string.withdrawal_history).getStringExtra("url"));
        String faq = tap(R.string.faq).getStringExtra("url");
        assertEquals(WebUrls.H5Urls.contactUsUrl(), faq);
        // The FAQ row opens the contact page on the server's H5 base.
        assertTrue(faq.startsWith(server.url() + "h5/index.html?page=contact_us"));
        assertEquals(MessageBoxActivity.class.getName(), tap(R.string.message_box).getComponent().getClassName());
        Intent mail = tap(R.string.me_email);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // The mail body must carry the stored token's user ID.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User ID:" + PreferenceStore.getInstance().getToken().getUser_id()));
        assertEquals("https://www.site.example/PrivacyPolicy.html", tap(R.string.privacy_police).getStringExtra("url"));
        assertEquals("https://www.site.example/TermofService.html", tap(R.string.terms_of_use).getStringExtra("url"));
        Intent rules = tap(R.string.terms_of_rules);
        assertEquals(BrowserActivity.class.getName(), rules.getComponent().getClassName());
        // The rules row opens the browser with the data extra, as startData does.
        assertEquals("data", rules.getStringExtra("data"));
        assertEquals("https://www.site.example", tap(R.string.about_of_use).getStringExtra("url"));

        // true is the value read when the switch was never stored.
        boolean sound = PreferenceStore.getInstance().getBoolean("audio_switch", true);
        row(R.string.me_sound).performClick();
        assertEquals(!sound, PreferenceStore.getInstance().getBoolean("audio_switch", true));
        // The sound row toggles in place and starts no page.
        assertFalse(shadowOf(main).getNextStartedActivity() != null);
    }
}
