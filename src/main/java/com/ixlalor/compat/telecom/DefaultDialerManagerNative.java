/*
 * Sets the default dialer application by package name and returns whether that succeeded. Routes
 * are tried in this order: the com.oplus.compat delegate when VersionUtils.a() is true, then a
 * path used when both Utils.a() and VersionUtils.j() are false, and DefaultDialerManagerWrapper in
 * every other case.
 */
package com.ixlalor.compat.telecom;

import android.content.Context;

import com.ixlalor.annotation.ApiAdapterTag;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.telecom.DefaultDialerManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Method;

public class DefaultDialerManagerNative {
    public DefaultDialerManagerNative() {
    }

    @ApiAdapterTag
    public static boolean setDefaultDialerApplication(Context context, String packageName) throws UnSupportedApiVersionException {
        // In the middle path the class is found by its name string. The static
        // setDefaultDialerApplication(Context, String) is then run with a null receiver, and its
        // Boolean is unboxed, so a null result would throw NullPointerException.
        if (VersionUtils.a()) {
            return com.oplus.compat.telecom.DefaultDialerManagerNative.a(context, packageName);
        } else if (!Utils.a() && !VersionUtils.j()) {
            if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                Class<?> clz = ClassReflection.a("android.telecom.DefaultDialerManager");
                Method method = MethodReflection.b(clz, "setDefaultDialerApplication", Context.class, String.class);
                return (Boolean) MethodReflection.d(method, null, context, packageName);
            }
        } else {
            return DefaultDialerManagerWrapper.setDefaultDialerApplication(context, packageName);
        }
    }
}
