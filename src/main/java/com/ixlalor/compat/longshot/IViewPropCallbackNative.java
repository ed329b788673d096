/*
 * Invokes getViewProps and performScroll on an object that implements IViewPropCallback. Each
 * method first checks the argument against that interface, loaded by name. It then goes through
 * IViewPropCallbackWrapper when Utils.b("11.5.0") is true, or calls the interface method by
 * reflection otherwise. An argument that is null or not an instance skips both branches and ends
 * in OPRuntimeException.
 */
package com.ixlalor.compat.longshot;

import android.os.RemoteException;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.longshot.IViewPropCallbackWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

/**
 * Calls methods on an object that must implement com.ixlalor.longshot.IViewPropCallback.
 */
public class IViewPropCallbackNative {
    public static String getViewProps(Object viewProp) throws RemoteException {
        Class<?> viewPropClass = ClassReflection.a("com.ixlalor.longshot.IViewPropCallback");
        if (viewPropClass.isInstance(viewProp)) {
            if (Utils.b("11.5.0")) {
                return IViewPropCallbackWrapper.getViewProps(viewProp);
            } else if (!Utils.b("11.5.0")) {
                Method getViewProps = MethodReflection.a(viewPropClass, "getViewProps");
                // The Object result is cast to String, and a null return passes through the cast
                // unchanged.
                return (String)MethodReflection.c(getViewProps, viewProp);
            }
        }
        throw new OPRuntimeException("not Supported");
    }

    public static boolean performScroll(Object viewProp, int orientation, int offset) throws RemoteException {
        Class<?> viewPropClass = ClassReflection.a("com.ixlalor.longshot.IViewPropCallback");
        if (viewPropClass.isInstance(viewProp)) {
            if (Utils.b("11.5.0")) {
                return IViewPropCallbackWrapper.performScroll(viewProp, orientation, offset);
            } else if (!Utils.b("11.5.0")) {
                // int.class is given for both parameters because performScroll takes primitive
                // ints.
                Method performScroll = MethodReflection.b(viewPropClass, "performScroll", int.class, int.class);
                // The Object result is unboxed to boolean, so a null return would throw
                // NullPointerException.
                return (boolean) MethodReflection.d(performScroll, viewProp, orientation, offset);
            }
        }
        throw new OPRuntimeException("not Supported");
    }
}
