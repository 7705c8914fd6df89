/*
 * Drives UpdateChecker against the StandInServer's version answer and checks when its dialogs
 * appear. Before each test a new token is fetched and stored, the three update counters are
 * zeroed, and a fresh BaseActivity becomes the host. The checks helper runs the check repeatedly,
 * records whether a dialog appeared, and taps skip where it is visible so the next check starts
 * with no open dialog.
 */
package com.zallevia.goldentime;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallevia.goldentime.common.bean.TokenBean;
import com.zallevia.goldentime.ui.base.BaseActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * Rebuilt before every test; each check and every dialog uses it as its context.
     */
    private BaseActivity host;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Before
    public void userAndFreshPrefs() {
        AtomicReference<TokenBean> token = new AtomicReference<>();
        // The token is stored as JSON before any check, so the version requests run with a
        // signed-in user.
        ApiManager.getApiService().getToken(new HashMap<>()).setOnSuccess(token::set).execute();
        PreferenceStore.getInstance().setToken(new Gson().toJson(Await.value(token::get)));
        // Zeroing these keys makes each test's pattern of shown and held-back dialogs start from
        // the same stored state.
        for (String key : new String[]{"version_update_times", "major_update_times", "regular_update_times"}) {
            PreferenceStore.getInstance().putInt(key, 0);
        }
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void theUpdateDialogShowsByTypeAndThrottle() {
        // The test expects a dialog with 13 and none once it later drops to 12, so the answer is
        // compared against the installed version.
        StandInServer.shared().versionCode = 13;
        StandInServer.shared().updateType = 1;
        // Type 1 shows on the first check only; type 2 shows, is held back three times, then shows
        // on the fifth; type 3 shows on every check.
        assertEquals(List.of(true, false, false), checks(3));

        StandInServer.shared().updateType = 2;
        assertEquals(List.of(true, false, false, false, true), checks(5));

        StandInServer.shared().updateType = 3;
        assertEquals(List.of(true, true), checks(2));
        Dialog forced = ShadowDialog.getLatestDialog();
        // The forced dialog hides skip, so checks leaves it open and the test can still tap ok on
        // it.
        assertEquals(View.GONE, forced.findViewById(R.id.skip).getVisibility());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host.getPackageName()))
                .setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // A resolver for the Play Store intent is registered so ok has a market page to open; the
        // forced dialog must stay showing after the tap.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(market, store);
        forced.findViewById(R.id.ok).performClick();
        assertTrue(forced.isShowing());
        assertEquals(market.getData(), shadowOf(host).getNextStartedActivity().getData());

        StandInServer.shared().versionCode = 12;
        assertEquals(List.of(false), checks(1));
    }

    @Test
    public void aNewAppAnswerShowsTheRecommendation() {
        // The queued app/version answer carries a new_app block; the test expects a dialog naming
        // that app whose button opens its package URL.
        StandInServer.shared().answerNext("app/version", "{\"code\":0,\"error\":\"\",\"data\":{\"version_code\":12,"
                + "\"new_app\":{\"app_package_url\":\"https://apps.example/new\",\"app_name\":\"New app\",\"content\":\"Try it\"}}}");
        AtomicReference<UpdateChecker.UpdateResult> result = new AtomicReference<>();
        UpdateChecker.getInstance().checkUpdate(host, result::set);

        assertTrue(Await.value(result::get).hasUpdate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New app", ((TextView) dialog.findViewById(R.id.appNameView)).getText().toString());
        dialog.findViewById(R.id.updateButton).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals("https://apps.example/new", opened.getDataString());
    }

    /** Runs the check n times, skipping each dialog shown; true where an update dialog showed. */
    private List<Boolean> checks(int n) {
        // Each pass resets ShadowDialog first, so a dialog from an earlier pass is never taken for
        // the current one.
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ShadowDialog.reset();
            AtomicReference<UpdateChecker.UpdateResult> result = new AtomicReference<>();
            UpdateChecker.getInstance().checkUpdate(host, result::set);
            // Ends on whichever comes first: the result callback when nothing is shown, or a
            // dialog on screen.
            Object seen = Await.value(() -> result.get() != null ? result.get() : ShadowDialog.getLatestDialog());
            if (seen instanceof Dialog) {
                View skip = ((Dialog) seen).findViewById(R.id.skip);
                // Only a skippable dialog is closed; idling the main looper after the skip lets
                // the callback arrive, and it must report both an update and a shown dialog.
                if (skip.getVisibility() == View.VISIBLE) {
                    skip.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    assertTrue(result.get().hasUpdate && result.get().dialogShown);
                }
            } else {
                // With no dialog, the result must report neither an update nor a shown dialog.
                assertFalse(result.get().hasUpdate || result.get().dialogShown);
            }
            shown.add(seen instanceof Dialog);
        }
        return shown;
    }
}
