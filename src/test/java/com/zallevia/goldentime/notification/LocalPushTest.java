/*
 * Checks the local reminders. By the time the test runs, unique work named SCRATCH, WHEEL and
 * LottoList is already enqueued. A WHEEL broadcast to LocalPushReceiver then posts a notification
 * whose text and immutable tap intent match that type.
 */
package com.zallevia.goldentime.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void theStartSchedulesTheRemindersAndOneShowsWhenItsTimeComes() throws Exception {
        for (String action : new String[]{"SCRATCH", "WHEEL", "LottoList"}) {
            // Only the first WorkInfo for each unique name is checked; an empty list throws at
            // get(0).
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(action).get();
            assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        }

        // what the alarm (before Android O) delivers
        new LocalPushReceiver().onReceive(app, new Intent(app, LocalPushReceiver.class).setAction("WHEEL"));
        // Runs everything queued on the main looper, so anything onReceive posted there has
        // finished before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notify_wheel), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent must be immutable, and it opens SplashActivity with the WHEEL ordinal
        // under FromNotification.
        assertTrue(shadowOf(shown.contentIntent).isImmutable());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(NotificationTrigger.NotificationType.WHEEL.ordinal(), tap.getIntExtra("FromNotification", -1));
    }
}
