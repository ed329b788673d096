/*
 * Requests and releases performance boosts, choosing per call between BoostFrameworkWrapper when
 * Utils.a() is true and reflection otherwise. acquireBoostFor checks policy and duration locally
 * before taking a lock with a fixed value list, perfLockAcquire passes the caller's list through,
 * and releaseBoost ends a boost. When Utils.a() is false, acquireBoostFor and releaseBoost first
 * require isRequiredOpApiCompatibleWithRom to pass, then return
 * com.ixlalor.sdk.utils.OpBoostFramework's result unchanged. Failures detected here come back as
 * the negative REQUEST_FAILED_* codes, and verbose logging depends on DBG.
 */
package com.ixlalor.compat.util;

import android.util.Log;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.compat.os.SystemPropertiesNative;
import com.ixlalor.inner.util.BoostFrameworkWrapper;
import com.ixlalor.sdk.upgradecenter.utils.UpgradeCenterUtils;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class BoostFrameworkNative {
    public static final int REQUEST_FAILED_UNKNOWN_POLICY = -3;
    public static final int REQUEST_FAILED_INVALID_DURATION = -2;
    /**
     * Also the starting value of ret, so releaseBoost reports it when the wrapper call throws.
     */
    public static final int REQUEST_FAILED_EXCEPTION = -4;
    public static final int REQUEST_POLICY_PERFORMANCE = 0;
    /**
     * Has the same value as REQUEST_POLICY_PERFORMANCE but a separate role: one is a returned
     * status, the other an accepted input.
     */
    public static final int REQUEST_SUCCEEDED = 0;
    /**
     * Both bounds are inclusive: durations 0 and 2000 pass, while -1 or 2001 yields
     * REQUEST_FAILED_INVALID_DURATION (-2).
     */
    public static final int MAX_ACQUIRE_DURATION = 2000;
    public static final int MIN_ACQUIRE_DURATION = 0;
    /**
     * Read once at class load, so later property changes are not seen. Only the exact string
     * "true" enables verbose logging.
     */
    private static final boolean DBG =
            "true".equals(SystemPropertiesNative.get("persist.sys.assert.panic"));

    /**
     * Request default performance boost.
     * @param policy Only request performance boost for now
     * @param duration from MIN_ACQUIRE_DURATION to MAX_ACQUIRE_DURATION
     * @return 0 if successful, negative values for failures.
     */
    public static int acquireBoostFor(int policy, int duration) {
        int ret = REQUEST_FAILED_EXCEPTION;

        if (DBG) {
            Log.v("OP_SUPPORT", "[BoostFrameworkNative] acquireBoostFor() : policy = " + policy);
            Log.v("OP_SUPPORT", "[BoostFrameworkNative] acquireBoostFor() : duration = " + duration);
        }

        if (Utils.a()) {
            // Policy is checked before duration, so policy 1 with duration 5000 returns
            // REQUEST_FAILED_UNKNOWN_POLICY (-3), not -2.
            if (policy != REQUEST_POLICY_PERFORMANCE) {
                ret = REQUEST_FAILED_UNKNOWN_POLICY;
            } else if (duration > MAX_ACQUIRE_DURATION || duration < MIN_ACQUIRE_DURATION) {
                ret = REQUEST_FAILED_INVALID_DURATION;
            } else {
                try {
                    if (DBG) {
                        Log.v("OP_SUPPORT", "[BoostFrameworkNative] Try to acquire full speed perf");
                    }

                    // The array is a fixed value list used for every boost. The wrapper's return
                    // value is discarded, so success is reported whenever no exception is thrown.
                    BoostFrameworkWrapper.perfLockAcquire(
                            duration, new int[] {0x40800000, 4094, 0x40800100, 4094});
                    ret = REQUEST_SUCCEEDED;
                } catch (Exception e) {
                    Log.e("OP_SUPPORT", "[BoostFrameworkNative] Exception " + e);
                    e.printStackTrace();
                    ret = REQUEST_FAILED_EXCEPTION;
                }
            }

            if (DBG) {
                Log.v("OP_SUPPORT", "[BoostFrameworkNative] acquireBoostFor : ret = " + ret);
            }
        } else {
            // No local policy or duration check runs on this path; the arguments go to
            // OpBoostFramework unchanged.
            if (!UpgradeCenterUtils.isRequiredOpApiCompatibleWithRom(
                    "oplib.oneplus_sdk_utils:0.0.0")) {
                throw new OPRuntimeException("not Supported");
            }

            Class<?> bfCls = ClassReflection.a("com.ixlalor.sdk.utils.OpBoostFramework");
            Method method = MethodReflection.b(bfCls, "acquireBoostFor", int.class, int.class);
            // The Object result is cast to Integer and unboxed, so a null result throws
            // NullPointerException.
            ret = (Integer) MethodReflection.d(method, null, policy, duration);
        }

        return ret;
    }

    /**
     * Acquires a performance lock for the given duration.
     * @param duration The duration that performance hint should be boosted.
     * @param list A list of sysconfig nodes and their desired values.
     * @return The result of the underlying perfLockAcquire call.
     */
    public static int perfLockAcquire(int duration, int... list) {
        if (Utils.a()) {
            return BoostFrameworkWrapper.perfLockAcquire(duration, list);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        // On this path a new BoostFramework object is built by reflection on every call. No
        // duration range check is made here, unlike acquireBoostFor.
        Class<?> bfCls = ClassReflection.a("android.util.BoostFramework");
        Constructor<?> constructor = ClassReflection.b(bfCls.getName());
        Object instance;
        try {
            instance = constructor.newInstance(null);
        } catch (ReflectiveOperationException e) {
            // Reflective construction failures are rethrown as OPRuntimeException carrying only
            // the original exception's text.
            throw new OPRuntimeException(e.toString());
        }
        Method method = MethodReflection.b(bfCls, "perfLockAcquire", int.class, int[].class);
        return (int) MethodReflection.d(method, instance, duration, list);
    }

    /**
     * Releases the current performance lock.
     */
    public static int releaseBoost() {
        int ret = REQUEST_FAILED_EXCEPTION;

        if (DBG) {
            Log.v("OP_SUPPORT", "[BoostFrameworkNative] releaseBoost");
        }
        if (Utils.a()) {
            try {
                // Unlike acquireBoostFor, this returns the wrapper's own result. If the call
                // throws, ret stays REQUEST_FAILED_EXCEPTION (-4).
                ret = BoostFrameworkWrapper.perfLockRelease();
            } catch (Exception e) {
                Log.e("OP_SUPPORT", "[BoostFrameworkNative] Exception " + e);
                e.printStackTrace();
            }
        } else {
            if (!UpgradeCenterUtils.isRequiredOpApiCompatibleWithRom(
                    "oplib.oneplus_sdk_utils:0.0.0")) {
                throw new OPRuntimeException("not Supported");
            }

            Class<?> bfCls = ClassReflection.a("com.ixlalor.sdk.utils.OpBoostFramework");
            Method method = MethodReflection.a(bfCls, "releaseBoost");
            // The reflective releaseBoost takes no arguments, and its Integer result is unboxed
            // into ret.
            ret = (Integer) MethodReflection.c(method, null);
        }

        return ret;
    }
}
