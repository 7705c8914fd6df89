/*
 * Logs in with Facebook through the helper dialog. A server token is stored first, and the
 * Facebook ID, name and email come from system properties. The test then checks the callback, the
 * manager's state, the stored email and the login fields the StandInServer received. The
 * properties are cleared after each test so no other test sees them.
 */
package com.zallevia.goldentime;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zallevia.goldentime.ui.base.BaseActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import kotlin.Unit;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @After
    public void signOut() {
        System.clearProperty("facebook.user.id");
        System.clearProperty("facebook.user.name");
        System.clearProperty("facebook.user.email");
    }

    @Test
    public void loginThroughTheHelperDialogStoresTheUserTheGraphAnswerNamed() {
        // Stores a server token first, so the login below runs for that user.
        ApiManager.getApiService().getToken(new HashMap<>())
                .setOnSuccess(token -> PreferenceStore.getInstance().setToken(new Gson().toJson(token))).execute();
        Await.value(() -> PreferenceStore.getInstance().getToken());
        // These properties give the identity the login is expected to return, as the checks below
        // confirm.
        System.setProperty("facebook.user.id", "1029384756");
        System.setProperty("facebook.user.name", "Ada Lovelace");
        System.setProperty("facebook.user.email", "ada@mail.example");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FacebookLoginManager manager = new FacebookLoginManager();
        assertFalse(manager.isLoggedIn());
        String[] called = {null};
        // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        manager.setLoginCallback((id, name, avatar) -> {
            called[0] = id + " " + name;
            return Unit.INSTANCE;
        });

        FacebookHelperDialog dialog = new FacebookHelperDialog(activity);
        // The dialog's button runs this listener, which starts the login.
        dialog.setListener(() -> manager.login(activity));
        dialog.show();
        dialog.findViewById(R.id.button).performClick();

        // Waits for the callback; by then the dialog must be closed and the user logged in.
        assertEquals("1029384756 Ada Lovelace", Ticks.value(() -> called[0]));
        assertFalse(dialog.isShowing());
        assertTrue(manager.isLoggedIn());
        assertEquals(1029384756L, manager.getUserId());
        assertEquals("Ada Lovelace", manager.getFacebookName());
        assertEquals("ada@mail.example", PreferenceStore.getInstance().getString("facebookEmail", ""));
        // The last login request the server saw must carry the ID, email, nickname and the avatar
        // the manager reports.
        JsonObject sent = StandInServer.shared().lastUser().login;
        assertEquals("1029384756", sent.get("facebook_id").getAsString());
        assertEquals("ada@mail.example", sent.get("facebook_email").getAsString());
        assertEquals("Ada Lovelace", sent.get("facebook_nickname").getAsString());
        assertEquals(manager.getFacebookAvatar(), sent.get("facebook_avatar").getAsString());
    }
}
