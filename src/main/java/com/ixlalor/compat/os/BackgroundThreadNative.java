/*
 * Returns the Handler of "com.android.internal.os.BackgroundThread". It comes from
 * BackgroundThreadWrapper when the Utils.a() check passes, or otherwise from getHandler reached
 * through MethodReflection with a null target, cast to Handler.
 */
package com.ixlalor.compat.os;

import android.os.Handler;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.BackgroundThreadWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

public class BackgroundThreadNative {
    public static Handler getHandler() {
        if (Utils.a()) {
            return BackgroundThreadWrapper.getHandler();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            return (Handler) MethodReflection.c(MethodReflection.a(ClassReflection.a("com.android.internal.os.BackgroundThread"), "getHandler"), null);
        }
    }
}
