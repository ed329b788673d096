/*
 * Returns the static limit on recent tasks from ActivityTaskManager. Calls to Utils.a() choose
 * among ActivityTaskManagerWrapper, an OPRuntimeException, or reflection on the hidden class
 * loaded by name.
 */
package com.ixlalor.compat.app;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.ActivityTaskManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class ActivityTaskManagerNative {

    public static int getMaxRecentTasksStatic() {
        if (Utils.a()) {
            return ActivityTaskManagerWrapper.getMaxRecentTasksStatic();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }else {
            Class clazz=ClassReflection.a("android.app.ActivityTaskManager");
            Method method=MethodReflection.a(clazz,"getMaxRecentTasksStatic");
            // The method is static, so null goes where an instance would be passed, and the boxed
            // result is unboxed to int.
            return (int)MethodReflection.c(method,null);
        }
    }
}
