/*
 * Reads a display's initial density from the window manager service, through
 * WindowManagerGlobalWrapper or through reflection.
 */
package com.ixlalor.compat.view;

import android.os.RemoteException;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.WindowManagerGlobalWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class WindowManagerGlobalNative {

    private static Method sWindowManagerGlobalGetMethodForWms = null;
    private static Method sWindowManagerGlobalGetMethodForIDD = null;

    public static int getInitialDisplayDensity(int displayId) throws RemoteException {
        if (Utils.a()) {
           return WindowManagerGlobalWrapper.getInitialDisplayDensity(displayId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            final Class windowManagerGlobalClass = ClassReflection.a("android.view.WindowManagerGlobal");
            final Method getWindowManagerServiceMethod = MethodReflection.a(windowManagerGlobalClass, "getWindowManagerService");
            final Object windowManagerService = MethodReflection.c(getWindowManagerServiceMethod, null);
            // The method is looked up on the service object's runtime class, and the service is
            // not checked for null, so a null service raises NullPointerException here.
            Method getInitialDisplayDensityMethod = MethodReflection.b(windowManagerService.getClass(), "getInitialDisplayDensity", int.class);
            // The int cast unboxes the Integer that the reflective call returns.
            return (int) MethodReflection.d(getInitialDisplayDensityMethod, windowManagerService, displayId);
        }
    }
}
