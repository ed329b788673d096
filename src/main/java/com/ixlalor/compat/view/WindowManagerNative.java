/*
 * Supplies window layout type and flag constants, and reads or writes the privateFlags field of
 * WindowManager.LayoutParams. The constants start at 0 and get their values in the nested
 * LayoutParams static initializer, which runs on first use of that class. The flag accessors use
 * WindowManagerWrapper or, in the fallback, the privateFlags int field found by reflection.
 */
package com.ixlalor.compat.view;

import android.view.WindowManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.WindowManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;

import java.lang.reflect.Field;

public class WindowManagerNative {

    /**
     * The fields are public, static and non-final, so any caller can overwrite the values set
     * below.
     */
    public static class LayoutParams {
        public static int TYPE_STATUS_BAR_ADDITIONAL = 0;

        public static int TYPE_STATUS_BAR_SUB_PANEL = 0;

        public static int TYPE_SYSTEM_LONGSHOT = 0;

        public static int TYPE_SCREENSHOT = 0;

        public static int SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS = 0;
        static {
            // Both branches assign the same values except TYPE_SYSTEM_LONGSHOT.
            if (Utils.a()) {
                TYPE_SCREENSHOT = 2036;
                TYPE_SYSTEM_LONGSHOT = Integer.MIN_VALUE;
                SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS = 524288;
                TYPE_STATUS_BAR_SUB_PANEL = 2017;
                TYPE_STATUS_BAR_ADDITIONAL = 2041;
            } else {
                TYPE_SCREENSHOT = 2036;
                TYPE_STATUS_BAR_SUB_PANEL = 2017;
                TYPE_STATUS_BAR_ADDITIONAL = 2041;
                TYPE_SYSTEM_LONGSHOT = 2303;
                SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS = 524288;
            }
        }

    }

    public static int getLayoutParamsPrivateFlags(WindowManager.LayoutParams param) {
        if (Utils.a()) {
            return WindowManagerWrapper.getLayoutParamsPrivateFlags(param);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class paramClass = WindowManager.LayoutParams.class;
            // privateFlags is resolved on the LayoutParams class by name and int type, and the
            // read value is unboxed by the cast.
            Field privateFlagsField = FieldReflection.b(paramClass, "privateFlags", int.class);
            return (int) FieldReflection.c(privateFlagsField, param);
        }
    }

    /**
     * flags is passed as the whole value, not combined with the current one. To add a single flag,
     * read the value with getLayoutParamsPrivateFlags, combine it, then call this method.
     */
    public static void setLayoutParamsPrivateFlags(WindowManager.LayoutParams param, int flags) {
        if (Utils.a()) {
            WindowManagerWrapper.setLayoutParamsPrivateFlags(param, flags);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class paramClass = WindowManager.LayoutParams.class;
            Field privateFlagsField = FieldReflection.b(paramClass, "privateFlags", int.class);
            FieldReflection.d(privateFlagsField, param, flags);
        }
    }

}
