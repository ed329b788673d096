/*
 * Registers and unregisters a NotificationListenerService as a system service, choosing a route on
 * every call from Utils.a(). When it returns true the call goes to
 * NotificationListenerServiceWrapper. Otherwise the method named registerAsSystemService or
 * unregisterAsSystemService is looked up on NotificationListenerService through MethodReflection
 * and run on the given service. RemoteException is declared so that callers of either route handle
 * it the same way.
 */
package com.ixlalor.compat.service.notification;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;

import androidx.annotation.NonNull;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.service.notification.NotificationListenerServiceWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class NotificationListenerServiceNative {
    public NotificationListenerServiceNative() {
    }

    /**
     * The types array must list Context, ComponentName and Integer.TYPE in that order to match the
     * target's parameters. currentUser is boxed into the Object array, and the primitive type
     * Integer.TYPE lets it match an int parameter.
     */
    public static void registerAsSystemService(@NonNull NotificationListenerService service, Context context, ComponentName componentName, int currentUser) throws RemoteException {
        if (Utils.a()) {
            NotificationListenerServiceWrapper.registerAsSystemService(service, context, componentName, currentUser);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class[] types = new Class[]{Context.class, ComponentName.class, Integer.TYPE};
            Method method = MethodReflection.b(NotificationListenerService.class, "registerAsSystemService", types);
            MethodReflection.d(method, service, new Object[]{context, componentName, currentUser});
        }

    }

    /**
     * No parameter types are passed here, so the method looked up takes no arguments, and only the
     * service is handed to MethodReflection.c.
     */
    public static void unregisterAsSystemService(@NonNull NotificationListenerService service) throws RemoteException {
        if (Utils.a()) {
            NotificationListenerServiceWrapper.unregisterAsSystemService(service);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.a(NotificationListenerService.class, "unregisterAsSystemService");
            MethodReflection.c(method, service);
        }

    }
}
