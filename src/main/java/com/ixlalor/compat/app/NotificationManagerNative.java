/*
 * Reads and sets the zen mode of a NotificationManager, choosing a path on each call. When the
 * first Utils.a() check holds, the call goes to NotificationManagerWrapper. In the final branch,
 * the NotificationManager method of the same name is reached through MethodReflection with the
 * manager as the receiver. Nothing is cached between calls.
 */
package com.ixlalor.compat.app;

import android.app.NotificationManager;
import android.net.Uri;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.NotificationManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class NotificationManagerNative {

    public static int getZenMode(NotificationManager notificationManager) {
        if (Utils.a()) {
            return NotificationManagerWrapper.getZenMode(notificationManager);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            return (int) MethodReflection.c(
                    MethodReflection.a(NotificationManager.class, "getZenMode"),
                    notificationManager);
        }
    }

    /**
     * The Class array spells out the parameter list int, Uri, String. The arguments after
     * notificationManager follow that same order so they line up with it. uri and
     * zenModeConfigAutoActivity are handed on as given, including null.
     */
    public static void setZenMode(NotificationManager notificationManager, int mode, Uri uri,
            String zenModeConfigAutoActivity) {
        if (Utils.a()) {
            NotificationManagerWrapper.setZenMode(notificationManager, mode, uri,
                    zenModeConfigAutoActivity);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            MethodReflection.d(MethodReflection
                    .b(NotificationManager.class, "setZenMode", new Class[]{int.class, Uri.class, String.class}),
                    notificationManager, mode, uri, zenModeConfigAutoActivity);
        }
    }
}
