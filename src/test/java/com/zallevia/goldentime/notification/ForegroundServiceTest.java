package com.zallevia.goldentime.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallevia.goldentime.ConfigManager;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.ui.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static long serverVersion;

    /** The app's config refresh answers "no change", so the gate set below stays. */
    @BeforeClass
    public static void server() {
        // Saved so that restore can put it back after the class and later test classes see the
        // server unchanged.
        serverVersion = StandInServer.shared().appConfigVersion;
        StandInServer.shared().appConfigVersion = 20190101010101L; // the shipped config's
    }

    @AfterClass
    public static void restore() {
        StandInServer.shared().appConfigVersion = serverVersion;
    }

    @Test
    public void theSplashStartsTheOngoingNotificationWhichCyclesOpensTheAppAndFollowsTheSwitch() {
        ConfigManager.getInstance().getAppConfig().notification.ongoing_notification = true;
        PreferenceStore.getInstance().putBoolean("notificationOpen", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric only records started services, so the start intent is read back and the
        // service is built from it by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), start.getComponent().getClassName());
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, start).create();
        // 257 is the id that notification257 also uses to read the posted notification back.
        assertEquals(257, shadowOf(service.get()).getLastForegroundNotificationId());
        // A freshly created service shows the scratch text first.
        assertEquals(app.getString(R.string.notify_scratch), text(shadowOf(service.get()).getLastForegroundNotification()));

        // Each startCommand gets a new start id; after one refresh the text has moved from scratch
        // to wheel.
        service.withIntent(new Intent(app, ForegroundService.class).setAction("refresh")).startCommand(0, 1);
        assertEquals(app.getString(R.string.notify_wheel), text(notification257()));
        // Cleared so that an activity started earlier, such as one started by SplashActivity, is
        // not mistaken for the one the tap launches.
        shadowOf(app).clearNextStartedActivities();
        // Inflating the big RemoteViews into a throwaway FrameLayout gives real views, and
        // clicking the root view fires the notification's pending intent.
        notification257().bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.rootView).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The extra carries the ordinal of WHEEL, matching the text shown when tapped; -1 means
        // the extra is missing.
        assertEquals(NotificationTrigger.NotificationType.WHEEL.ordinal(), opened.getIntExtra("FromNotification", -1));

        PreferenceStore.getInstance().putBoolean("notificationOpen", false);
        // With the switch off, updateNotificationStatus must cancel notification 257 and stop the
        // foreground state.
        service.withIntent(new Intent(app, ForegroundService.class).setAction("updateNotificationStatus")).startCommand(0, 2);
        assertNull(notification257());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    private Notification notification257() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(257);
    }

    private String text(Notification n) {
        // The text lives in the RemoteViews, not in extras, so the big view is rendered and its
        // TextView read.
        View view = n.bigContentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.textView)).getText().toString();
    }
}
