/*
 * Sets whether the system may block a NotificationChannel. Calls to Utils.a() choose among
 * NotificationChannelWrapper, an OPRuntimeException, or the hidden setBlockableSystem(boolean)
 * method, reached through reflection.
 */
package com.ixlalor.compat.app;

import android.app.NotificationChannel;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.NotificationChannelWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class NotificationChannelNative {
    public static void setBlockableSystem(NotificationChannel notificationChannel, boolean blockableSystem) {
        if (Utils.a()) {
            NotificationChannelWrapper.setBlockableSystem(notificationChannel, blockableSystem);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The boolean parameter type is wrapped in a Class array to match the one-argument
            // method, and the flag is autoboxed when passed.
            Method method = MethodReflection.b(NotificationChannel.class, "setBlockableSystem",
                    new Class[]{boolean.class});
            MethodReflection.d(method, notificationChannel, blockableSystem);
        }
    }
}
