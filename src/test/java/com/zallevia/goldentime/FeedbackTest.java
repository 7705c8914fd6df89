/*
 * Robolectric tests of the feedback screen and of the rate dialog. The first test drives
 * FeedbackActivity's submit button with three inputs. It checks the toast for each refusal, that
 * the server records nothing until both text and address pass, and that a successful send finishes
 * the screen and turns show_google off. The second test shows GooglePlayRateDialog over a bare
 * BaseActivity and reads which activity each rating starts. It registers resolvers with the shadow
 * package manager so the store and web intents have a handler.
 */
package com.zallevia.goldentime;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.common.FeedbackActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The feedback screen and the rate prompt that leads to it or to the store. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void emptyTextAndBadAddressAreRefusedThenTheFeedbackIsSentAndThePromptStops() {
        StandInServer.User user = Waits.signUp();
        // show_google is set true first, so the final assertFalse shows the send turned it off
        // rather than reading a default.
        PreferenceStore.getInstance().setShowGoogle(true);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = screen.findViewById(R.id.et_feebback);
        EditText mail = screen.findViewById(R.id.et_mail);

        mail.setText("me@mail.example");
        // Whitespace-only text counts as empty: the feedback_hint toast appears even though the
        // address is valid.
        text.setText("   ");
        submit(screen);
        assertEquals(screen.getString(R.string.feedback_hint), ShadowToast.getTextOfLatestToast());

        text.setText("Nice game");
        // Valid text with an address lacking '@' is refused with pa_unlawful, and the user's
        // feedback list is still empty after both refusals.
        mail.setText("me.mail.example");
        submit(screen);
        assertEquals(screen.getString(R.string.pa_unlawful), ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.feedback.size());

        // Spaces around the address are accepted, and the subject read back later is the address
        // without them.
        mail.setText(" me@mail.example ");
        submit(screen);
        // What the server recorded is read only after the screen reports that it is finishing.
        Await.value(screen::isFinishing);
        List<JsonObject> sent = user.feedback;
        // The address travels in the subject field and the feedback text in content.
        assertEquals("me@mail.example", sent.get(0).get("subject").getAsString());
        assertEquals("Nice game", sent.get(0).get("content").getAsString());
        assertFalse(PreferenceStore.getInstance().getBoolean("show_google", true));
    }

    @Test
    public void fewerThanFiveStarsOpenFeedbackAndFiveOpenTheStoreOrItsWebPage() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Four stars routes to FeedbackActivity rather than to the store.
        rate(host, R.id.iv_rate4);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        String web = "https://play.google.com/store/apps/details?id=" + host.getPackageName();
        // Only a browser resolves the web URL here, so five stars falls back to the store's web
        // page.
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "com.example.browser");
        rate(host, R.id.iv_rate5);
        assertEquals(web, shadowOf(host).getNextStartedActivity().getDataString());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host.getPackageName()))
                .setPackage("com.android.vending");
        handles(market, "com.android.vending");
        rate(host, R.id.iv_rate5);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(market.getData(), opened.getData());
        assertEquals("com.android.vending", opened.getPackage());
    }

    /**
     * Shows a fresh dialog, taps the given star and then the confirm button, and checks that the
     * dialog closed; the caller reads the started activity from the host's shadow.
     */
    private static void rate(BaseActivity host, int star) {
        GooglePlayRateDialog dialog = new GooglePlayRateDialog(host);
        dialog.show();
        dialog.findViewById(star).performClick();
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Registers a resolver for exactly this intent so the package manager reports pkg as its
     * handler; the activity name is built from pkg.
     */
    private static void handles(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(AppContext.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Clicks submit and then drains the main looper, so toasts and posted work have run before the
     * caller asserts.
     */
    private static void submit(FeedbackActivity screen) {
        screen.findViewById(R.id.iv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
