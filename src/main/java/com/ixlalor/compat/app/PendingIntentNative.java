/*
 * Builds a PendingIntent that starts an activity for a given UserHandle. When the first Utils.a()
 * check holds, the work goes to PendingIntentWrapper. In the final branch, PendingIntent's
 * getActivityAsUser is reached through MethodReflection.
 */
package com.ixlalor.compat.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.PendingIntentWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class PendingIntentNative {
    public static PendingIntent getActivityAsUser(
            Context context, int requestCode, Intent intent,
            int flags, Bundle options, UserHandle user) {
        if (Utils.a()) {
            return PendingIntentWrapper.getActivityAsUser(
                    context, requestCode, intent, flags, options, user);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // null fills the slot where the other helpers pass an instance, since no PendingIntent
            // exists yet. The six-entry Class array fixes the order context, requestCode, intent,
            // flags, options, user, and the boxed arguments must follow it.
            return (PendingIntent) MethodReflection.d(
                    MethodReflection.b(PendingIntent.class, "getActivityAsUser",
                            new Class[]{Context.class, Integer.TYPE, Intent.class, Integer.TYPE, Bundle.class, UserHandle.class}),
                    null, context, Integer.valueOf(requestCode), intent,
                    Integer.valueOf(flags), options, user);
        }
    }
}
