/*
 * Maps ActivityManager features onto ActivityManagerWrapper, the oplus compat class, or reflection
 * on hidden framework members. These features are clearing user data, force-stopping and killing
 * apps, reading the current user, task lists, and process and task-stack callbacks. Several
 * methods pick a branch through VersionUtils.a() or Utils.a() in turn, and the reflective branch
 * passes the hidden member's name and parameter types. Process observers share a static map from
 * each caller's IProcessObserverNative to the anonymous wrapper actually registered, so
 * registering and unregistering must go through this class for the pairing to hold.
 */
package com.ixlalor.compat.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ixlalor.annotation.ApiAdapterTag;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.ActivityManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class ActivityManagerNative {
    private static final String TAG = "ActivityManagerNative";
    /**
     * Keyed by the caller's observer, so that object's equals and hashCode decide what counts as
     * already registered. The value is the wrapper object that was handed to
     * ActivityManagerWrapper, which is the one that must later be unregistered.
     */
    private static HashMap<IProcessObserverNative, ActivityManagerWrapper.IProcessObserverWrapper> mIProcessObserverMap = new HashMap<>();

    public static boolean clearApplicationUserData(ActivityManager am, String packageName) {
        if (Utils.a()) {
            return ActivityManagerWrapper.clearApplicationUserData(am, packageName);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // IPackageDataObserver is hidden, so it is loaded by name to match the two-argument
            // overload. The observer argument is then passed as null.
            Method m = MethodReflection.b(ActivityManager.class, "clearApplicationUserData",
                    new Class[]{String.class, ClassReflection.a("android.content.pm.IPackageDataObserver")});
            return (boolean) MethodReflection.d(m, am, packageName, null);
        }
    }

    @ApiAdapterTag
    public static void forceStopPackageAsUser(Context context, ActivityManager am, String packageName, int userId) throws UnSupportedApiVersionException {
        // The VersionUtils.a() branch is tested first, and the Context parameter is used only
        // there; the other branches need only the ActivityManager.
        if (VersionUtils.a()) {
            com.oplus.compat.app.ActivityManagerNative.a(context, packageName, userId);
        } else if (Utils.a()) {
            ActivityManagerWrapper.forceStopPackageAsUser(am, packageName, userId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(ActivityManager.class, "forceStopPackageAsUser", new Class[]{String.class, int.class});
            MethodReflection.d(method, am, packageName, userId);
        }
    }

    @ApiAdapterTag
    public static int getCurrentUser() throws Exception {
        if (VersionUtils.a()) {
            return com.oplus.compat.app.ActivityManagerNative.b();
        } else if (Utils.a()) {
            return ActivityManagerWrapper.getCurrentUser();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.a(ActivityManager.class, "getCurrentUser");
            // getCurrentUser is static on ActivityManager, so null goes where the instance calls
            // pass the manager, and the result is unboxed to int.
            return (int) MethodReflection.c(method, null);
        }
    }

    /**
     * Delegates straight to ActivityManagerWrapper, with no version check or reflective fallback.
     */
    public static List<ActivityManager.RunningTaskInfo> getFilteredTasks(int maxNum, boolean filterOnlyVisibleRecents) {
        return ActivityManagerWrapper.getFilteredTasks(maxNum, filterOnlyVisibleRecents);
    }

    public static List<String> getTaskPkgList(int userId) throws RemoteException {
        return ActivityManagerWrapper.getTaskPkgList(userId);
    }

    public static void killUid(ActivityManager am, int userId, String reason) {
        if (Utils.a()) {
            ActivityManagerWrapper.killUid(am, userId, reason);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method m = MethodReflection.b(ActivityManager.class, "killUid",
                    new Class[]{int.class, String.class});
            // The userId argument fills the int slot of the hidden killUid(int, String).
            MethodReflection.d(m, am, userId, reason);
        }
    }

    @RequiresApi
    public static void registerProcessObserver(final IProcessObserverNative observerNative) {
        // A null observer is ignored without any error.
        if (observerNative == null) {
            return;
        }
        try {
            // An observer already in the map is unregistered first, so one caller object never has
            // two live wrappers and the old map entry is not left behind.
            if (mIProcessObserverMap.get(observerNative) != null) {
                unregisterProcessObserver(observerNative);
            }
            // Each callback is forwarded unchanged to the caller's observer; the wrapper holds the
            // only reference that links the two.
            ActivityManagerWrapper.IProcessObserverWrapper iProcessObserverWrapper = new ActivityManagerWrapper.IProcessObserverWrapper() {
                @Override
                public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
                    observerNative.onForegroundActivitiesChanged(pid, uid, foregroundActivities);
                }

                @Override
                public void onForegroundServicesChanged(int pid, int uid, int mFgServiceTypes) {
                    observerNative.onForegroundServicesChanged(pid, uid, mFgServiceTypes);
                }

                @Override
                public void onProcessDied(int pid, int uid) {
                    observerNative.onProcessDied(pid, uid);
                }
            };
            ActivityManagerWrapper.registerProcessObserver(iProcessObserverWrapper);
            // The map entry is added only after registration returns. If registering throws, the
            // map is not touched, and the catch below just logs the error.
            mIProcessObserverMap.put(observerNative, iProcessObserverWrapper);
        } catch (Throwable throwable) {
            // Any Throwable is swallowed, so the caller cannot tell whether the observer is
            // active.
            Log.e(TAG, throwable.toString());
        }
    }

    public static void registerTaskStackListener(final ITaskStackListenerNative listenerNative) throws RemoteException {
        // The adapter is not stored anywhere, so each call registers a separate adapter. A
        // RemoteException from the wrapper reaches the caller.
        ActivityManagerWrapper.registerTaskStackListener(new ActivityManagerWrapper.ITaskStackListenerWrapper() {
            @Override
            public void onActivityPinned(String packageName, int userId, int taskId, int stackId) {
                listenerNative.onActivityPinned(packageName, userId, taskId, stackId);
            }

            @Override
            public void onActivityUnpinned() {
                listenerNative.onActivityUnpinned();
            }

            @Override
            public void onTaskSnapshotChanged(int taskId, ActivityManagerWrapper.TaskSnapshotWrapper snapshot) {
                // A new TaskSnapshotNative is built around the wrapper for every snapshot
                // callback.
                listenerNative.onTaskSnapshotChanged(taskId, new TaskSnapshotNative(snapshot));
            }
        });
    }

    @RequiresApi
    public static void unregisterProcessObserver(IProcessObserverNative observerNative) {
        try {
            // Does nothing for null or for an observer that was never registered. The stored
            // wrapper, not the caller's object, is unregistered, and the entry is removed only if
            // that call did not throw.
            if (observerNative != null && mIProcessObserverMap.get(observerNative) != null) {
                ActivityManagerWrapper.unregisterProcessObserver(mIProcessObserverMap.get(observerNative));
                mIProcessObserverMap.remove(observerNative);
            }
        } catch (Throwable throwable) {
            Log.e(TAG, throwable.toString());
        }
    }

    public interface IProcessObserverNative {
        @RequiresApi
        void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities);

        @RequiresApi
        void onForegroundServicesChanged(int pid, int uid, int mFgServiceTypes);

        @RequiresApi
        void onProcessDied(int pid, int uid);
    }

    public interface ITaskStackListenerNative {
        void onActivityPinned(String packageName, int userId, int taskId, int stackId);

        void onActivityUnpinned();

        void onTaskSnapshotChanged(int taskId, TaskSnapshotNative snapshot);
    }

    public static class RecentTaskInfoNative {

        public static ComponentName getRealActivity(ActivityManager.RecentTaskInfo recentTaskInfo) {
            if (Utils.a()) {
                return ActivityManagerWrapper.RecentTaskInfoWrapper.getRealActivity(recentTaskInfo);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                // Reads the hidden realActivity field of RecentTaskInfo as a ComponentName.
                Field field = FieldReflection.b(ActivityManager.RecentTaskInfo.class, "realActivity", ComponentName.class);
                return (ComponentName) FieldReflection.c(field, recentTaskInfo);
            }
        }
    }

    public static class TaskSnapshotNative {
        /**
         * May hold null when the constructor gets null; destroy checks for this before calling
         * through.
         */
        ActivityManagerWrapper.TaskSnapshotWrapper mTaskSnapshotWrapper;

        public TaskSnapshotNative(ActivityManagerWrapper.TaskSnapshotWrapper snapshotWrapper) {
            mTaskSnapshotWrapper = snapshotWrapper;
        }

        public void destroy() {
            if (mTaskSnapshotWrapper != null) {
                mTaskSnapshotWrapper.destroy();
            }
        }

        public Bitmap getSnapshotBitmap() {
            return mTaskSnapshotWrapper.getSnapshotBitmap();
        }
    }
}
