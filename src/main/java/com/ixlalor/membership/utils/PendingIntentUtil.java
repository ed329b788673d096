/*
 * Creates activity and broadcast PendingIntents, adding FLAG_IMMUTABLE to the caller's flags on
 * API 31 and above, where a PendingIntent must declare its mutability. On older versions the flags
 * are passed through unchanged.
 */
package com.ixlalor.membership.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.jetbrains.annotations.NotNull;

public class PendingIntentUtil {

    public static PendingIntent getActivity(Context context, int requestCode,
                                            @NotNull Intent intent,
                                            int flags) {
        // SDK_INT > 30 means API 31 or later; there, FLAG_UPDATE_CURRENT becomes
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT > 30) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public static PendingIntent getBroadcast(Context context, int requestCode,
                                             @NotNull Intent intent,
                                             int flags) {
        if (Build.VERSION.SDK_INT > 30) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}
