/*
 * Switches an Activity's window between translucent and opaque. Calls to Utils.a() choose among
 * ActivityWrapper, an OPRuntimeException, or reflection on the hidden Activity methods.
 */
package com.ixlalor.compat.app;

import android.app.Activity;
import android.app.ActivityOptions;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.ActivityWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class ActivityNative {
    public static void convertFromTranslucent(Activity activity) {
        if (Utils.a()) {
            ActivityWrapper.convertFromTranslucent(activity);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.a(Activity.class, "convertFromTranslucent");
            MethodReflection.c(method, activity);
        }
    }

    public static boolean convertToTranslucent(Activity activity) {
        if (Utils.a()) {
            return ActivityWrapper.convertToTranslucent(activity);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // TranslucentConversionListener is a hidden nested type of Activity, so it is resolved
            // by name to match the two-argument convertToTranslucent. Both the listener and the
            // ActivityOptions are then passed as null.
            Class<?> c = ClassReflection.c(Activity.class, "TranslucentConversionListener");
            Method method = MethodReflection.b(Activity.class, "convertToTranslucent", new Class[]{c, ActivityOptions.class});
            return (boolean) MethodReflection.d(method, activity, null, null);
        }
    }
}
