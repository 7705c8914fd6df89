package com.zallevia.goldentime.notification;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zallevia.goldentime.Await;
import com.zallevia.goldentime.receiver.InstallReferrerBroadcastReceiver;
import com.zallevia.goldentime.receiver.NetWorkChangReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void theInstallReferrerIsReportedToTheServer() {
        // nanoTime makes the referrer unique, so the request found below belongs to this test and
        // not to an earlier report on the shared server.
        String referrer = "utm_source=test-" + System.nanoTime();
        // the Play Store's broadcast (this runtime delivers none to manifest receivers)
        new InstallReferrerBroadcastReceiver().onReceive(app,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));

        // Polls the server's recorded user/report requests until one carries this exact referrer.
        JsonObject sent = Await.value(() -> StandInServer.shared().requests("user/report").stream()
                .filter(r -> referrer.equals(r.get("referrer").getAsString())).findFirst().orElse(null));
        assertEquals(app.getPackageName(), sent.get("package_name").getAsString());
    }

    @Test
    public void aReconnectAfterALossIsPostedOnTheBus() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Registered in code so that sendBroadcast reaches it.
        app.registerReceiver(new NetWorkChangReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The first CONNECTED posts nothing; only the loss and the reconnect after it are
        // expected, in that order.
        connectivity(NetworkInfo.State.CONNECTED);
        connectivity(NetworkInfo.State.DISCONNECTED);
        connectivity(NetworkInfo.State.CONNECTED);

        assertEquals(Arrays.asList("net_disconnected", "net_connected"), events.posted);
        // Unregistered so this subscriber stops collecting events in later tests.
        EventBus.getDefault().unregister(events);
    }

    private void connectivity(NetworkInfo.State state) {
        // A Wi-Fi NetworkInfo marked available with the given state, sent as the connectivity
        // broadcast's network-info extra.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class Events {
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            posted.add(event);
        }
    }
}
