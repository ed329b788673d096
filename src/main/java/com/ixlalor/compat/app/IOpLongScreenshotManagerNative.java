/*
 * Starts a long screenshot with a choice of status-bar and navigation-bar visibility. Calls to
 * Utils.a() choose among IOpLongScreenshotManagerWrapper, an OPRuntimeException, or reflection on
 * the IOpLongScreenshotManager interface, with the instance taken from
 * OneplusContextNative.queryInterface(). The two public String constants are set once at class
 * load: to "DummyString" on the first branch, or to lowercase names on the other.
 */
package com.ixlalor.compat.app;

import com.ixlalor.compat.context.OneplusContextNative;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.longshot.IOpLongScreenshotManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class IOpLongScreenshotManagerNative {
    public static String STATUSBAR_VISIBLE;
    public static String NAVIGATIONBAR_VISIBLE;

    static {
        if (Utils.a()) {
            STATUSBAR_VISIBLE = "DummyString";
            NAVIGATIONBAR_VISIBLE = "DummyString";
        } else {
            STATUSBAR_VISIBLE = "statusbar_visible";
            NAVIGATIONBAR_VISIBLE = "navigationbar_visible";
        }
    }

    public static void takeLongshot(boolean statusBarVisible, boolean navBarVisible) {
        if (Utils.a()) {
            IOpLongScreenshotManagerWrapper.takeLongshot(statusBarVisible, navBarVisible);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The interface is loaded by name and takeLongshot(boolean, boolean) is matched before
            // the instance is fetched. The result of queryInterface is passed as the target
            // without a null check.
            Class<?> clsILongScreenshotManager = ClassReflection.a("com.ixlalor.longshot.IOpLongScreenshotManager");
            Method methodTakeLongshot = MethodReflection.b(clsILongScreenshotManager, "takeLongshot",
                    new Class[]{boolean.class, boolean.class});

            Object iOpLongScreenshotManager = OneplusContextNative.queryInterface();
            MethodReflection.d(methodTakeLongshot, iOpLongScreenshotManager, statusBarVisible, navBarVisible);
        }
    }
}
