/*
 * Fetches notification content with a NotificationContentTask when the job starts, and marks the
 * job finished once the result arrives. A null result, ret "0" or empty data asks the system to
 * reschedule; any other result ends the job.
 */
package com.ixlalor.membership.notification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.TextUtils;

import com.ixlalor.membership.data.response.NotificationContentResult;
import com.ixlalor.membership.utils.LogUtils;

/**
 * NotificationJobService.
 */
public class NotificationJobService extends JobService {
    /**
     * Kept so onStopJob can cancel the task still in flight.
     */
    private NotificationContentTask contentTask = null;

    @Override
    public boolean onStartJob(final JobParameters params) {
        LogUtils.d("NotificationJobService", "onStartJob", new Object[0]);
        contentTask = new NotificationContentTask(this) {
            @Override
            protected void onPostExecute(Object o) {
                // The cast requires the task's result to be a NotificationContentResult or null.
                onContentResult((NotificationContentResult) o);
            }

            @Override
            protected void onContentResult(NotificationContentResult result) {
                super.onContentResult(result);

                if (result == null || "0".equals(result.ret) || TextUtils.isEmpty(result.data)) {
                    jobFinished(params, true);
                    return;
                }

                jobFinished(params, false);
            }
        };

        contentTask.execute();

        // True keeps the job alive until jobFinished is called from the task callback.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (null != contentTask) {
            contentTask.cancel(true);
        }

        // True asks the system to reschedule the job after it is stopped.
        return true;
    }

}
