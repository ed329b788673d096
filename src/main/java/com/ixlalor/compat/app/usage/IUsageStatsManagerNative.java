/*
 * Queries usage events for one user between two timestamps. When Utils.a() is true the call goes
 * to IUsageStatsManagerWrapper. Otherwise, after an OPRuntimeException branch, it builds an
 * IUsageStatsManager from the binder registered as "usagestats" and calls queryEventsForUser on it
 * reflectively, casting the result to UsageEvents.
 */
package com.ixlalor.compat.app.usage;

import android.app.usage.UsageEvents;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.compat.os.ServiceManagerNative;
import com.ixlalor.inner.app.usage.IUsageStatsManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.lang.reflect.Method;

/**
 * 适配ROM中IUsageStatsManager
 *
 * @see {@link IUsageStatsManager}
 */
public class IUsageStatsManagerNative {

    @RequiresApi()
    public static UsageEvents queryEventsForUser(
            long beginTime, long endTime, int userId, String callingPackage)
            throws RemoteException, UnSupportedApiVersionException {
        if (Utils.a()) {
            return (UsageEvents) IUsageStatsManagerWrapper.queryEventsForUser(
                    beginTime, endTime, userId, callingPackage);
        } else if (Utils.a()){
            throw new OPRuntimeException("not Supported");
        } else {
            Class usageStatsManager = ClassReflection.a("android.app.usage.IUsageStatsManager");
            // Stub.asInterface is a static method, hence the null receiver. It turns the raw
            // binder returned by ServiceManagerNative into the interface object that the later
            // invocation runs against.
            Object usageStatsManagerObject = MethodReflection.d(
                    MethodReflection.b(ClassReflection.c(usageStatsManager,
                            "Stub"), "asInterface", IBinder.class),
                    null, ServiceManagerNative.getService("usagestats"));
            // The order and primitive types mirror the four arguments passed below: two long
            // timestamps, an int user id, then the calling package name.
            Class[] parameterTypes =
                    new Class[]{long.class, long.class, int.class, String.class};
            Method method =
                    MethodReflection.b(usageStatsManager,
                            "queryEventsForUser", parameterTypes);
            // The proxy built above comes first, followed by the arguments in the same order as
            // parameterTypes.
            return (UsageEvents) MethodReflection.d(
                    method, usageStatsManagerObject, beginTime, endTime, userId, callingPackage);
        }
    }
}
