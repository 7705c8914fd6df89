/*
 * Checks that UserStatusManager hands the server's coin and cash values to an observer and that a
 * local addCoin changes the observed status. A new account is made through the API, its coins and
 * cash are set directly on the StandInServer user record, and a ComponentActivity serves as the
 * lifecycle owner for the observer.
 */
package com.zallevia.goldentime;

import androidx.activity.ComponentActivity;

import com.google.gson.Gson;
import com.zallevia.goldentime.common.bean.StatusBean;
import com.zallevia.goldentime.common.bean.TokenBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserStatusTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void theServersCoinsAndCashShowAndALocalRewardMovesThem() {
        AtomicReference<TokenBean> token = new AtomicReference<>();
        ApiManager.getApiService().getToken(new HashMap<>()).setOnSuccess(token::set).execute();
        PreferenceStore.getInstance().setToken(new Gson().toJson(Await.value(token::get)));
        // The user record is looked up by the issued token, so the values set here are the ones
        // the refresh will read.
        StandInServer.User user = StandInServer.shared().user(token.get().getToken());
        user.coins = 12345;
        user.cash = 67;
        ComponentActivity screen = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        AtomicReference<StatusBean> shown = new AtomicReference<>();
        UserStatusManager.getInstance().observeStatus(screen, shown::set);

        UserStatusManager.getInstance().refreshStatus();
        // Waits on the coin value rather than any non-null status, so an earlier status without
        // the server's numbers does not end the wait.
        Await.value(() -> shown.get() != null && shown.get().getCoin() == 12345);
        assertEquals(67, shown.get().getCash());

        UserStatusManager.getInstance().addCoin(100);
        // Read with no wait: 12345 + 100 = 12445 must reach the observer before addCoin returns.
        assertEquals(12445, shown.get().getCoin());
    }
}
