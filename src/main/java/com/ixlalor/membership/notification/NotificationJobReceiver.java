/*
 * Schedules NotificationJobService as a job that runs once any network connection is available. It
 * does this for every broadcast it receives, whatever the intent holds. Because the job id is
 * always 19, each schedule call replaces a pending job with that id instead of adding another.
 */
package com.ixlalor.membership.notification;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixlalor.membership.utils.LogUtils;

/**
 * NotificationJobReceiver.
 */
public class NotificationJobReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("NotificationJobReceiver", "onReceive", new Object[0]);
        scheduleJob(context);
    }

    private void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        JobInfo.Builder builder = new JobInfo.Builder(19,
                new ComponentName(context, NotificationJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        scheduler.schedule(builder.build());
    }
}
