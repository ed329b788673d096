/*
 * Calls the hidden IActivityManager service to read and write the configuration, list recent
 * tasks, and remove a task. On the reflective path, each method first gets the service object from
 * the static ActivityManager.getService. It then invokes the named IActivityManager method on that
 * object, loading the interface by name. When the service is null, the methods return null or
 * false, or do nothing. getRecentTasks also unwraps the returned ParceledListSlice through
 * getList, and its last branch returns null where the other methods throw OPRuntimeException.
 */
package com.ixlalor.compat.app;

import android.app.ActivityManager;
import android.content.res.Configuration;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.IActivityManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;
import java.util.List;

public class IActivityManagerNative {
    public static Configuration getConfiguration() {
        if (Utils.a()) {
            return IActivityManagerWrapper.getConfiguration();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // getService is static, so null goes where an instance would be passed; the returned
            // service object is the target for the next call.
            Method method = MethodReflection.a(ActivityManager.class, "getService");
            Object iActivityManager = MethodReflection.c(method, null);
            if (iActivityManager != null) {
                // IActivityManager is hidden, so it is loaded by name and its method is invoked on
                // the service object.
                Class<?> iActivityManagerCls = ClassReflection.a("android.app.IActivityManager");
                Method getConfigurationMethod = MethodReflection.a(iActivityManagerCls, "getConfiguration");
                return (Configuration) MethodReflection.c(getConfigurationMethod, iActivityManager);
            }
            return null;
        }
    }

    public static List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flag, int userId) {
        if (Utils.a()) {
            return IActivityManagerWrapper.getRecentTasks(maxNum, flag, userId);
        } else if (!Utils.a()) {
            // Stays null if either the service or the returned slice is null, so callers must
            // handle a null list.
            List<ActivityManager.RecentTaskInfo> recentTaskInfoList = null;
            Method method = MethodReflection.a(ActivityManager.class, "getService");
            Object iActivityManager = MethodReflection.c(method, null);
            if (iActivityManager != null) {
                Class<?> iActivityManagerCls = ClassReflection.a("android.app.IActivityManager");
                Method getRecentTasksMethod = MethodReflection.b(iActivityManagerCls, "getRecentTasks",
                        new Class[]{int.class, int.class, int.class});
                // The hidden call returns a ParceledListSlice rather than a List, so it must be
                // unwrapped before returning.
                Object parceledListSlice = MethodReflection.d(getRecentTasksMethod, iActivityManager, maxNum, flag, userId);
                if (parceledListSlice != null) {
                    Class<?> parceledListSliceCls = ClassReflection.a("android.content.pm.ParceledListSlice");
                    Method getListmethod = MethodReflection.a(parceledListSliceCls, "getList");
                    // getList is invoked reflectively because ParceledListSlice is hidden, and the
                    // result is cast unchecked to RecentTaskInfo.
                    recentTaskInfoList = (List<ActivityManager.RecentTaskInfo>) MethodReflection.c(getListmethod, parceledListSlice);
                }
            }
            return recentTaskInfoList;
        }
        return null;
    }

    public static boolean removeTask(int taskId) {
        if (Utils.a()) {
            return IActivityManagerWrapper.removeTask(taskId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.a(ActivityManager.class, "getService");
            Object iActivityManager = MethodReflection.c(method, null);
            if (iActivityManager != null) {
                Class<?> iActivityManagerCls = ClassReflection.a("android.app.IActivityManager");
                Method removeTaskMethod = MethodReflection.b(iActivityManagerCls, "removeTask",
                        new Class[]{int.class});
                return (boolean) MethodReflection.d(removeTaskMethod, iActivityManager, taskId);
            }

            // Returned when the service is unavailable, which looks the same to the caller as a
            // removal that reports false.
            return false;
        }
    }

    public static void updatePersistentConfiguration(Configuration values) {
        if (Utils.a()) {
            IActivityManagerWrapper.updatePersistentConfiguration(values);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method methodGetService = MethodReflection.a(ActivityManager.class, "getService");
            Object iActivityManager = MethodReflection.c(methodGetService, null);
            // With no service object, the update is skipped without any signal to the caller.
            if (iActivityManager != null) {
                Class<?> classIActivityManager = ClassReflection.a("android.app.IActivityManager");
                Method methodUpdatePersistentConfiguration = MethodReflection.b(classIActivityManager, "updatePersistentConfiguration",
                        new Class[]{Configuration.class});
                MethodReflection.d(methodUpdatePersistentConfiguration, iActivityManager, values);
            }
        }
    }
}
