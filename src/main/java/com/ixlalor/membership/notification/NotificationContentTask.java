package com.ixlalor.membership.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixlalor.membership.R;
import com.ixlalor.membership.data.network.AppNetworkUtils;
import com.ixlalor.membership.data.network.AppService;
import com.ixlalor.membership.data.network.AppServiceApiNew;
import com.ixlalor.membership.data.response.NotificationContentResult;
import com.ixlalor.membership.utils.LogUtils;

/**
 * Fetches the notification content from the member backend off the main thread and shows it as a
 * notification that opens the member centre. The result is null when the request fails.
 */
public class NotificationContentTask extends AsyncTask<Object, Void, Object> {
    private final Context context;

    public NotificationContentTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Object doInBackground(Object... objects) {
        try {
            return AppService.getInstance().createNewRetrofit()
                    .create(AppServiceApiNew.class)
                    .getNotificationContent(AppNetworkUtils.notificationContentParams().params)
                    .execute().body();
        } catch (Exception e) {
            LogUtils.e("NotificationContentTask", "request failed", e);
            return null;
        }
    }

    protected void onContentResult(NotificationContentResult result) {
        if (result == null || "0".equals(result.ret) || TextUtils.isEmpty(result.data)) {
            return;
        }
        NotificationUtils.showNotification(context, context.getString(R.string.app_name), result.data, "",
                "notification_content");
    }
}
