package com.ixlalor.membership.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixlalor.membership.R;
import com.ixlalor.membership.activity.main.MainActivity;

/**
 * Shows a push notification whose tap opens MainActivity with the push extras: the page url, the
 * message id and the source that MainActivity reports for a push landing.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "push_message";

    public static void showNotification(Context context, String title, String content, String url, String messageId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("url", url)
                .putExtra("message_id", messageId)
                .putExtra("source_from", "PUSH_SERVICE");
        // One notification per message: the id and the request code come from the message id.
        int id = (messageId == null ? String.valueOf(System.currentTimeMillis()) : messageId).hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
