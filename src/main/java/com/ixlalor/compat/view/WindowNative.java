/*
 * Adds system flags to a Window through WindowWrapper or, in the fallback, through
 * Window.addSystemFlags(int) found by reflection.
 */
package com.ixlalor.compat.view;

import android.view.Window;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.WindowWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class WindowNative {

    public static void addSystemFlags(Window window, int flags) {
        if (Utils.a()) {
            WindowWrapper.addSystemFlags(window, flags);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class c = Window.class;
            Class param[] = {int.class};
            // The method is looked up on the Window base class, so the call works for any Window
            // subclass passed in.
            Method addSysFlagsMethod = MethodReflection.b(c, "addSystemFlags", param);
            MethodReflection.d(addSysFlagsMethod, window, flags);
        }
    }

}
