/*
 * Sends commands to the window manager service: clearing a user's forced display density,
 * dismissing the keyguard, and freezing or thawing screen rotation. Each command goes through
 * IWindowManagerWrapper or through reflection. Each reflective path gets the service object from
 * the static WindowManagerGlobal.getWindowManagerService and silently skips the call when that
 * object is null. Otherwise it looks up the matching IWindowManager method by name and parameter
 * types and invokes it on the service. No state is kept, so every call repeats the lookups.
 */
package com.ixlalor.compat.view;

import android.os.RemoteException;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.IWindowManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class IWindowManagerNative {

    /**
     * Both paths pass displayId and userId through unchanged to clearForcedDisplayDensityForUser.
     */
    public static void clearForcedDisplayDensityForUser(int displayId, int userId) throws RemoteException {
        if (Utils.a()) {
            IWindowManagerWrapper.clearForcedDisplayDensityForUser(displayId, userId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // getWindowManagerService is static, which is why it is given a null target.
            final Class windowManagerGlobalClass = ClassReflection.a("android.view.WindowManagerGlobal");
            final Method getWindowManagerServiceMethod = MethodReflection.a(windowManagerGlobalClass, "getWindowManagerService");
            final Object windowManagerService = MethodReflection.c(getWindowManagerServiceMethod, null);
            // A null service makes this method a no-op instead of an exception.
            if (null != windowManagerService) {
                final Class iWindowManagerClass = ClassReflection.a("android.view.IWindowManager");
                Method clearForcedDisplayDensityForUserMethod = MethodReflection.b(iWindowManagerClass, "clearForcedDisplayDensityForUser", int.class, int.class);
                MethodReflection.d(clearForcedDisplayDensityForUserMethod, windowManagerService, displayId, userId);
            }
        }
    }

    public static void dismissKeyguard() throws RemoteException {
        if (Utils.a()) {
            IWindowManagerWrapper.dismissKeyguard();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            final Class windowManagerGlobalClass = ClassReflection.a("android.view.WindowManagerGlobal");
            final Method getWindowManagerServiceMethod = MethodReflection.a(windowManagerGlobalClass, "getWindowManagerService");
            final Object windowManagerService = MethodReflection.c(getWindowManagerServiceMethod, null);
            if (null != windowManagerService) {
                final Class iWindowManagerClass = ClassReflection.a("android.view.IWindowManager");
                // IKeyguardDismissCallback is resolved only to pick the dismissKeyguard overload
                // that takes a callback and a CharSequence. Both are then passed as null.
                final Class iKeyguardDismissCallbackClass = ClassReflection.a("com.android.internal.policy.IKeyguardDismissCallback");
                Method dismissKeyguardMethod = MethodReflection.b(iWindowManagerClass, "dismissKeyguard", iKeyguardDismissCallbackClass, CharSequence.class);
                MethodReflection.d(dismissKeyguardMethod, windowManagerService, null, null);
            }
        }
    }

    /**
     * rotation is forwarded as given; no range check is done here.
     */
    public static void freezeRotation(int rotation) throws RemoteException {
        if (Utils.a()) {
            IWindowManagerWrapper.freezeRotation(rotation);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            final Class windowManagerGlobalClass = ClassReflection.a("android.view.WindowManagerGlobal");
            final Method getWindowManagerServiceMethod = MethodReflection.a(windowManagerGlobalClass, "getWindowManagerService");
            final Object windowManagerService = MethodReflection.c(getWindowManagerServiceMethod, null);
            if (null != windowManagerService) {
                final Class iWindowManagerClass = ClassReflection.a("android.view.IWindowManager");
                Method freezeRotationMethod = MethodReflection.b(iWindowManagerClass, "freezeRotation", int.class);
                MethodReflection.d(freezeRotationMethod, windowManagerService, rotation);
            }
        }
    }

    public static void thawRotation() throws RemoteException {
        if (Utils.a()) {
            IWindowManagerWrapper.thawRotation();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            final Class windowManagerGlobalClass = ClassReflection.a("android.view.WindowManagerGlobal");
            final Method getWindowManagerServiceMethod = MethodReflection.a(windowManagerGlobalClass, "getWindowManagerService");
            final Object windowManagerService = MethodReflection.c(getWindowManagerServiceMethod, null);
            if (null != windowManagerService) {
                final Class iWindowManagerClass = ClassReflection.a("android.view.IWindowManager");
                // thawRotation takes no parameters, so it is found and called with the
                // MethodReflection.a and MethodReflection.c forms, which this class uses for
                // parameterless methods.
                Method thawRotationMethod = MethodReflection.a(iWindowManagerClass, "thawRotation");
                MethodReflection.c(thawRotationMethod, windowManagerService);
            }
        }
    }

}
