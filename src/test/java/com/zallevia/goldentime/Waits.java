package com.zallevia.goldentime;

import android.app.Dialog;
import android.os.Looper;

import com.google.gson.Gson;
import com.zallevia.goldentime.common.bean.TokenBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For flows with timers and ads: lets the main looper's clock run until a condition holds. */
public class Waits {

    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A fresh ad engine started as the Application starts it: Robolectric keeps the singleton
     * across tests, bound to the previous test's Application.
     */
    public static void freshAdEngine() {
        try {
            Field f = Class.forName("com.zallevia.goldentime.AdManager$SingletonHolder").getDeclaredField("INSTANCE");
            f.setAccessible(true);
            Constructor<AdManager> c = AdManager.class.getDeclaredConstructor();
            c.setAccessible(true);
            f.set(null, c.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        AppInfo.initAnalytics(RuntimeEnvironment.getApplication(), "1");
    }

    /** A new account on the stand-in server, its token stored as the app stores it. */
    public static StandInServer.User signUp() {
        AtomicReference<TokenBean> token = new AtomicReference<>();
        ApiManager.getApiService().getToken(new HashMap<>()).setOnSuccess(token::set).execute();
        PreferenceStore.getInstance().setToken(new Gson().toJson(Await.value(token::get)));
        return StandInServer.shared().user(token.get().getToken());
    }

    /** The newest shown dialog of that type (loading dialogs come and go in between). */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }
}
