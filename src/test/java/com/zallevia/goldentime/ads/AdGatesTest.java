package com.zallevia.goldentime.ads;


import org.robolectric.RuntimeEnvironment;
import com.zallevia.goldentime.AdManager;
import com.zallevia.goldentime.LoadedAd;
import com.zallevia.goldentime.ConfigManager;
import com.zallevia.goldentime.InterstitialEnterStrategy;
import com.zallevia.goldentime.SplashAdLoader;
import com.zallevia.goldentime.common.bean.ConfigBean;
import com.zallevia.goldentime.strategy.GameType;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.ui.base.BaseActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import standin.StandInServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zallevia.goldentime.Ticks.until;

@RunWith(RobolectricTestRunner.class)
public class AdGatesTest {
    private BaseActivity activity;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    /** A fresh engine started the way AppInfo.initAnalytics starts it, and a first screen. */
    @Before
    public void start() throws Exception {
        // Replaces the holder's INSTANCE with an AdManager built through the private constructor,
        // so state left by an earlier test is not carried into this one.
        Field f = Class.forName("com.zallevia.goldentime.AdManager$SingletonHolder").getDeclaredField("INSTANCE");
        f.setAccessible(true);
        Constructor<AdManager> c = AdManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        f.set(null, c.newInstance());
        // Runs after the swap, so init reaches the fresh instance and not the replaced one.
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "1");
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void fillAgain() {
        // Cleared after every test so that a no-fill switch set during one test cannot make loads
        // fail in later tests.
        System.clearProperty("standin.ads.nofill");
    }

    @Test
    public void theSplashGateSaysNoWithinItsInterval() {
        ConfigBean.AppConfig.SplashAd splash = ConfigManager.getInstance().getAppConfig().splashAd;
        splash.enable = true;
        // A stored last show of 0 lets the first display through; the show made below should then
        // fall inside the 30-minute interval.
        splash.show_hour = 0;
        splash.first_show = 1;
        splash.show_interval = 1;
        splash.interval_minutes = 30;
        PreferenceStore.getInstance().putLong("splashLastShow", 0L);
        SplashAdLoader.INSTANCE.preloadSplashAd();
        // Blocks until the asynchronous preload has produced an ad.
        until(() -> SplashAdLoader.INSTANCE.getLoadedAd() != null);
        LoadedAd ad = SplashAdLoader.INSTANCE.getLoadedAd();
        SplashAdLoader.INSTANCE.showSplashAd(activity);
        // The ad captured before showing still reports loaded, while shouldShowSplash now answers
        // false right after the show.
        assertTrue(ad.isLoaded());
        assertFalse(SplashAdLoader.INSTANCE.shouldShowSplash());
    }

    @Test
    public void theEnterGateSaysNoWithinItsInterval() {
        ConfigBean.AppConfig.EnterGame enter = ConfigManager.getInstance().getAppConfig().interstitialenter_int;
        enter.enable = true;
        enter.show_hour = 0;
        InterstitialEnterStrategy.INSTANCE.setFlagName(GameType.LOTTO.getFlagName());
        InterstitialEnterStrategy.INSTANCE.loadAd();
        until(() -> AdManager.getInstance().isPlacementReady("interstitialenter_int"));
        // A last show one minute ago is inside the interval, so tryShow must leave the stored time
        // exactly as written.
        long minuteAgo = System.currentTimeMillis() - 60_000;
        PreferenceStore.getInstance().putLong("lottoLastShow", minuteAgo);
        InterstitialEnterStrategy.INSTANCE.tryShow(activity);
        assertEquals(minuteAgo, PreferenceStore.getInstance().getLong("lottoLastShow", 0L));

        // With the stored time reset to 0 the gate opens, and the show records a time later than
        // minuteAgo.
        PreferenceStore.getInstance().putLong("lottoLastShow", 0L);
        InterstitialEnterStrategy.INSTANCE.tryShow(activity);
        assertTrue(PreferenceStore.getInstance().getLong("lottoLastShow", 0L) > minuteAgo);
    }
}
