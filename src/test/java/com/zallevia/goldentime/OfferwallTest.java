/*
 * Robolectric tests of the offerwall paths on a signed-in BaseActivity, run against the shared
 * server. signedInScreen fetches and stores a token only when none is stored, then builds the
 * activity. fillAgain clears the standin.ads.nofill property that the second test sets. The tests
 * cover the game-ad-fail dialog opening an offerwall screen, and a Tapjoy loader that opens when
 * content arrives but not after a ten-second wait. They also cover a pending offerwall reward that
 * the status lists and a claim credits.
 */
package com.zallevia.goldentime;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tapjoy.Tapjoy;
import com.zallevia.goldentime.common.bean.OfferWallBean;
import com.zallevia.goldentime.common.bean.StatusBean;
import com.zallevia.goldentime.ui.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.StandInOfferwallActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {
    private BaseActivity activity;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Before
    public void signedInScreen() {
        if (PreferenceStore.getInstance().getToken() == null) {
            ApiManager.getApiService().getToken(new HashMap<>())
                    .setOnSuccess(token -> PreferenceStore.getInstance().setToken(new Gson().toJson(token))).execute();
            Await.value(() -> PreferenceStore.getInstance().getToken());
        }
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void fillAgain() {
        // Cleared after each test so that a failed assertion in the second test cannot leave the
        // property set for the next test.
        System.clearProperty("standin.ads.nofill");
    }

    @Test
    public void theGameAdFailDialogOpensTheFyberOfferwallAndClosesItself() {
        StatusBean[] status = {null};
        // Waits for a status fetch to complete before the dialog is built.
        UserStatusManager.getInstance().fetchStatus(s -> status[0] = s);
        Await.value(() -> status[0]);
        GameAdFailDialog dialog = new GameAdFailDialog(activity);
        dialog.show();

        dialog.findViewById(R.id.entry_button).performClick();

        // The click must start the offerwall activity from the host screen with the expected
        // network extra, and it must close the dialog.
        Intent opened = Ticks.value(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(StandInOfferwallActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Fyber", opened.getStringExtra(StandInOfferwallActivity.EXTRA_NETWORK));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showBeforeTheOfferwallIsReadyOpensItWhenItArrivesAndNotAfterTenSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // The app connects Tapjoy once a process (AdManager.init); each test here has a new Application.
        Tapjoy.connect(app, AppConstants.key, null, null);
        Ticks.value(Tapjoy::isConnected);
        OfferwallProvider tapjoy = OfferwallManager.getInstance().getLoader(activity, "tapjoy");
        int[] reports = {0};
        // Counts calls to the loader's callback, which must run once for the one offerwall
        // actually shown.
        tapjoy.setCallback(() -> reports[0]++);

        // Shown before the offerwall is ready: it opens once the content arrives, and the callback
        // has run once.
        tapjoy.show();
        Intent opened = Ticks.value(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("Tapjoy", opened.getStringExtra(StandInOfferwallActivity.EXTRA_NETWORK));
        assertEquals(1, reports[0]);

        System.setProperty("standin.ads.nofill", "tapjoy");
        // With the property set, this show gets no content within 11 s of looper time.
        tapjoy.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        System.clearProperty("standin.ads.nofill");
        // A successful load after the ten-second limit must not open the offerwall, and the
        // callback count stays at 1.
        tapjoy.load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, reports[0]);
    }

    @Test
    public void aPendingOfferwallRewardIsListedAndClaimingItCreditsTheCoins() {
        StandInServer.User user = StandInServer.shared().user(PreferenceStore.getInstance().getToken().getToken());
        JsonObject pending = new JsonObject();
        pending.addProperty("platform_id", 1);
        pending.addProperty("transaction_id", "tx-42");
        pending.addProperty("amount", 300);
        // A pending reward of 300 coins is added straight to the server-side user and must appear
        // in the fetched status.
        user.offerWall.add(pending);
        long coins = user.coins;
        StatusBean[] status = {null};
        UserStatusManager.getInstance().fetchStatus(s -> status[0] = s);
        OfferWallBean reward = Await.value(() -> status[0]).getFyber_offer_wall_reward().get(0);

        Map<String, Object> params = new HashMap<>();
        // The claim names the reward by the platform and transaction ids taken from the status.
        params.put("platform_id", reward.platform_id);
        params.put("transaction_id", reward.transaction_id);
        OfferWallBean[] claimed = {null};
        ApiManager.getApiService().offerWallReward(params).setOnSuccess(b -> claimed[0] = b).execute();

        // The claim returns the 300 amount, adds it to the user's coins and removes the pending
        // entry.
        assertEquals(300, Await.value(() -> claimed[0]).amount);
        assertEquals(coins + 300, user.coins);
        assertTrue(user.offerWall.isEmpty());
    }
}
