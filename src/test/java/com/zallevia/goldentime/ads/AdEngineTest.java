package com.zallevia.goldentime.ads;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.zallevia.goldentime.AdCallback;
import com.zallevia.goldentime.AdConfigStore;
import com.zallevia.goldentime.AdLoadError;
import com.zallevia.goldentime.AdListener;
import com.zallevia.goldentime.AdManager;
import com.zallevia.goldentime.AdNetworkAdapter;
import com.zallevia.goldentime.AdNetworkRegistry;
import com.zallevia.goldentime.BannerSize;
import com.zallevia.goldentime.LoadedAd;
import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.NativeAdDisplay;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.RewardAdLoader;
import com.zallevia.goldentime.adlibrary.config.AlarmReceiver;
import com.zallevia.goldentime.common.bean.AdConfigBean.AdConfig;
import com.zallevia.goldentime.ui.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.zallevia.goldentime.Ticks.until;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdEngineTest {
    private BaseActivity activity;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    /** A fresh engine started the way AppInfo.initAnalytics starts it, and a first screen. */
    @Before
    public void start() throws Exception {
        // Robolectric keeps static fields across tests, so the private constructor builds a new
        // engine for the holder; otherwise the engine from an earlier test's Application would
        // carry on.
        Field f = Class.forName("com.zallevia.goldentime.AdManager$SingletonHolder").getDeclaredField("INSTANCE");
        f.setAccessible(true);
        Constructor<AdManager> c = AdManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        f.set(null, c.newInstance());
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "1");
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void fillAgain() {
        // Keeps a no-fill list from one test away from the next.
        System.clearProperty("standin.ads.nofill");
    }

    @Test
    public void theConfigAlarmFetchesANewerAdConfigAndStoresIt() throws Exception {
        StandInServer server = StandInServer.shared();
        // One above the current version makes the served config newer; finally puts the old number
        // back for other tests.
        long old = server.adConfigVersion;
        server.adConfigVersion = old + 1;
        try {
            // A token is stored and awaited before the alarm is handled, so the request it
            // triggers has a token available.
            ApiManager.getApiService().getToken(new HashMap<>())
                    .setOnSuccess(token -> PreferenceStore.getInstance().setToken(new Gson().toJson(token))).execute();
            until(() -> PreferenceStore.getInstance().getToken() != null);
            Application app = RuntimeEnvironment.getApplication();
            AlarmManager alarms = app.getSystemService(AlarmManager.class);
            // The system fires the repeating alarm set when the first screen came up.
            Intent fired = shadowOf(alarms).getScheduledAlarms().stream()
                    .map(alarm -> shadowOf(alarm.operation).getSavedIntent())
                    .filter(intent -> AlarmReceiver.class.getName().equals(intent.getComponent().getClassName()))
                    .findFirst().get();
            // onReceive is called directly with the alarm's own saved intent.
            new AlarmReceiver().onReceive(app, fired);
            // The wait ends when the stored config reports the raised version; the file
            // ad_config.json must then exist in the app's files directory.
            until(() -> AdConfigStore.getInstance().getConfig().file_version == old + 1);
            assertTrue(new File(app.getFilesDir(), "ad_config.json").exists());
        } finally {
            server.adConfigVersion = old;
        }
    }

    @Test
    public void anEnabledPlacementFillsAndReportsInOrderAndADisabledOneFailsWithCode0() {
        List<String> events = new ArrayList<>();
        // onAdFilled shows the ad at once, so the listener sees fill, impression, reward and close
        // in that order.
        AdManager.getInstance().loadAd("game_reward", "order", new AdListener() {
            @Override
            public void onAdFilled(LoadedAd ad, boolean cached) {
                events.add("filled");
                ad.show(activity);
            }

            @Override
            public void onAdImpression(AdConfig.AdUnit unit) {
                events.add("impression");
            }

            @Override
            public void onAdRewarded(AdConfig.AdUnit unit) {
                events.add("reward");
            }

            @Override
            public void onAdClosed(AdConfig.AdUnit unit) {
                events.add("close");
            }
        });
        until(() -> events.contains("close"));
        assertEquals(Arrays.asList("filled", "impression", "reward", "close"), events);

        // The placement is switched off in the live config; code is read right after loadAd with
        // no wait, so failure code 0 must be reported synchronously.
        placement("extra_int").enable = false;
        int[] code = {-1};
        AdManager.getInstance().loadAd("extra_int", "off", new AdListener() {
            @Override
            public void onAdFailed(AdLoadError error, AdConfig.AdUnit unit) {
                code[0] = error.code;
            }
        });
        assertEquals(0, code[0]);
    }

    @Test
    public void theWaterfallFallsBackToTheNextUnitAndAfterTwoFailedPassesToTheSecondList() {
        // Both waterfalls have facebook then max in units and vungle in second_units; with
        // facebook failing, wf_a must fill from max.
        addWaterfall("wf_a");
        addWaterfall("wf_b");
        System.setProperty("standin.ads.nofill", "facebook");
        assertEquals("max", load("wf_a", new ArrayList<>()).getPlatform());

        // With applovin also on the no-fill list, wf_b is expected to end on vungle from
        // second_units while the listener hears exactly one failure.
        System.setProperty("standin.ads.nofill", "facebook,applovin");
        List<String> failures = new ArrayList<>();
        assertEquals("vungle", load("wf_b", failures).getPlatform());
        assertEquals(1, failures.size());
    }

    @Test
    public void aWarmedNativeAdIsPlacedOnceThenANewOneLoads() {
        // A null container only warms the placement: the ad loads without being placed, and the
        // wait is on isPlacementReady.
        NativeAdDisplay.showAd(null, BannerSize.MEDIUM_RECTANGLE, "result_native", "Result_Native", "test");
        until(() -> AdManager.getInstance().isPlacementReady("result_native"));

        FrameLayout first = new FrameLayout(activity);
        NativeAdDisplay.showAd(first, BannerSize.MEDIUM_RECTANGLE, "result_native", "Result_Native", "test");
        // With a ready ad the first container is filled before showAd returns.
        assertEquals(1, first.getChildCount());

        FrameLayout second = new FrameLayout(activity);
        NativeAdDisplay.showAd(second, BannerSize.MEDIUM_RECTANGLE, "result_native", "Result_Native", "test");
        // The second container must wait for a new load and gets a different view from the first.
        until(() -> second.getChildCount() == 1);
        assertNotSame(first.getChildAt(0), second.getChildAt(0));
    }

    @Test
    public void aRewardedAdGrantsOncePerWatchedAd() {
        List<String> events = new ArrayList<>();
        // Records every engine event name so closes can be counted across both shows.
        AdManager.getInstance().setListener(new AdManager.EventListener() {
            @Override
            public void onEvent(String requestId, String event, String platform, String adId) {
                events.add(event);
            }

            @Override
            public void onEventData(String event, Map data) {
            }
        });
        RewardAdLoader loader = new RewardAdLoader(activity, "game_reward", "test");
        loader.loadAd();
        until(loader::isAdReady);
        int[] granted = {0};
        RewardAdLoader.RewardAdCallback callback = new RewardAdLoader.RewardAdCallback() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onReady() {
                // The test counts onReady calls as grants.
                granted[0]++;
            }
        };
        loader.show(callback);
        // Waits for one grant and for the loader to be ready again for the next show.
        until(() -> granted[0] == 1 && loader.isAdReady());

        // The next ad on this placement is an interstitial: it closes without a reward.
        AdConfig.AdUnit unit = placement("game_reward").units.get(0);
        // The first unit becomes a facebook interstitial, and updateConfig applies the edit before
        // the reload.
        unit.platform = "facebook";
        unit.type = "int";
        AdManager.getInstance().updateConfig();
        loader.loadAd();
        until(() -> AdManager.getInstance().isPlacementReady("game_reward"));
        loader.show(callback);
        // Two closes mean both ads ran to the end, yet the grant count must still be one.
        until(() -> Collections.frequency(events, "close") == 2);
        assertEquals(1, granted[0]);
    }

    @Test
    public void aPlacementWhoseLastUnitIsMissingFails() {
        // A placement whose only unit is null, parsed from single-quoted JSON by Gson; loading it
        // must still end in a failure message.
        AdConfigStore.getInstance().getConfig().placements.add(new Gson().fromJson("{name:'gap',enable:true,units:[null]}", AdConfig.Placement.class));
        List<String> failures = new ArrayList<>();
        AdManager.getInstance().loadAd("gap", "gap", new AdListener() {
            @Override
            public void onAdFailed(AdLoadError error, AdConfig.AdUnit unit) {
                failures.add(error.message);
            }
        });
        until(() -> !failures.isEmpty());
    }

    @Test
    public void anIronSourceRewardedAdReportsOnlyToItsOwnLoad() {
        // Both ironSource modes are initialised so the ironsource and isdl adapters can each load.
        IronSource.init(activity, "key", IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.initISDemandOnly(activity, "key", IronSource.AD_UNIT.REWARDED_VIDEO);
        for (String platform : new String[]{"ironsource", "isdl"}) {
            AdNetworkAdapter adapter = AdNetworkRegistry.getInstance().getAdapter(platform);
            List<String> shown = new ArrayList<>();
            List<String> other = new ArrayList<>();
            LoadedAd[] ready = {null};
            // Two rewarded loads on one adapter with different ids; only the first is shown, and
            // the second callback must hear nothing, not even the first ad's events.
            adapter.loadRewardedAd(activity, platform + "_a", events(shown, ready));
            adapter.loadRewardedAd(activity, platform + "_b", events(other, new LoadedAd[1]));
            until(() -> ready[0] != null);
            ready[0].show(activity);
            until(() -> shown.contains("close"));
            // The shown ad rewards exactly once.
            assertEquals(1, Collections.frequency(shown, "reward"));
            assertEquals(Collections.emptyList(), other);
        }
    }

    /**
     * Adapter-level callback that keeps the loaded ad in ready[0] and records failed, impression,
     * close and reward; clicks and completions are ignored.
     */
    private static AdCallback events(List<String> events, LoadedAd[] ready) {
        return new AdCallback("events") {
            @Override
            public void onAdLoaded(LoadedAd ad) {
                ready[0] = ad;
            }

            @Override
            public void onAdFailed(AdLoadError error) {
                events.add("failed");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
                events.add("impression");
            }

            @Override
            public void onAdClosed() {
                events.add("close");
            }

            @Override
            public void onAdCompleted() {
            }

            @Override
            public void onAdRewarded() {
                events.add("reward");
            }
        };
    }

    /**
     * Loads a placement and waits until it fills, collecting failure messages on the way; one that
     * never fills makes Ticks.until fail after 400 steps.
     */
    private LoadedAd load(String name, List<String> failures) {
        LoadedAd[] filled = {null};
        AdManager.getInstance().loadAd(name, name, new AdListener() {
            @Override
            public void onAdFilled(LoadedAd ad, boolean cached) {
                filled[0] = ad;
            }

            @Override
            public void onAdFailed(AdLoadError error, AdConfig.AdUnit unit) {
                failures.add(error.message);
            }
        });
        until(() -> filled[0] != null);
        return filled[0];
    }

    /**
     * Adds a placement with two int units, facebook and max, plus a vungle unit in second_units;
     * ad ids are the name followed by 1, 2 and 3.
     */
    private static void addWaterfall(String name) {
        AdConfigStore.getInstance().getConfig().placements.add(new Gson().fromJson("{name:'" + name + "',enable:true,"
                + "units:[{platform:'facebook',ad_id:'" + name + "1',type:'int',enable:true},"
                + "{platform:'max',ad_id:'" + name + "2',type:'int',enable:true}],"
                + "second_units:[{platform:'vungle',ad_id:'" + name + "3',type:'int',enable:true}]}", AdConfig.Placement.class));
    }

    /**
     * Finds a placement by name in the live config so tests can edit it in place; an unknown name
     * fails the test with that name.
     */
    private static AdConfig.Placement placement(String name) {
        for (AdConfig.Placement p : AdConfigStore.getInstance().getConfig().placements) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        throw new AssertionError(name);
    }
}
