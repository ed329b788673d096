/*
 * Checks that a boot broadcast makes NotificationJobReceiver schedule pending job 19 for
 * NotificationJobService, and that running the job turns the server's answer for the stored
 * account token into a notification. The server is started once for the class through
 * StandInServer. runJob starts the service as the scheduler would and waits until it reports
 * itself finished. The token must be stored before the job runs because it picks the answer: a
 * known token gives a notification and no retry, an unknown one gives no notification and a retry
 * request.
 */
package com.ixlalor.membership.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.activity.main.MainActivity;
import com.ixlalor.membership.data.storge.pref.AppSharePrefHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Runs the job as the scheduler does; returns the service's shadow once it has finished. */
    private ShadowJobService runJob() throws Exception {
        NotificationJobService service = Robolectric.buildService(NotificationJobService.class).create().get();
        // onStartJob must return true, the platform's sign that the work goes on after it returns,
        // so finishing is awaited separately below.
        assertTrue(service.onStartJob(null));
        ShadowJobService shadow = shadowOf(service);
        // Waits until the shadow records that the service called jobFinished; the next assertion
        // fails if the wait ended without that.
        StandInServer.idleUntil(shadow::getIsJobFinished);
        assertTrue(shadow.getIsJobFinished());
        return shadow;
    }

    @Test
    public void theBroadcastSchedulesJob19WhichShowsTheMembersNotification() throws Exception {
        AppSharePrefHelper.getInstance().setAccountToken("demo-token-2");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, NotificationJobReceiver.class));
        // Broadcast delivery runs on the main looper, so the looper is drained before the
        // scheduler is asked for job 19.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(19);
        assertEquals(NotificationJobService.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

        // False here means the answer was used, so the scheduler is not asked to run the job
        // again.
        assertFalse(runJob().getIsRescheduleNeeded());
        Notification notification = notifications().get(0);
        // The text combines the member's name and points from the server's answer for
        // demo-token-2.
        assertEquals("Hi Lin, you have 5600 points to spend.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aFailedAnswerShowsNothingAndAsksForARetry() throws Exception {
        AppSharePrefHelper.getInstance().setAccountToken("unknown-token");
        assertTrue(runJob().getIsRescheduleNeeded());
        assertTrue(notifications().isEmpty());
    }
}
