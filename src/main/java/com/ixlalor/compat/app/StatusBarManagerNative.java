/*
 * Drives the status bar through a StatusBarManager by collapsing panels, disabling parts of it by
 * flag, and forwarding SystemUI events. It also publishes DISABLE_* values, set once in the static
 * initializer, for use as the flags argument of disable. disable and disable2 test
 * VersionUtils.a() first. When it holds, they pass the int straight to
 * com.oplus.compat.app.StatusBarManagerNative without the manager. The other methods use the
 * wrapper-then-reflection order.
 */
package com.ixlalor.compat.app;

import android.app.StatusBarManager;

import com.ixlalor.annotation.ApiAdapterTag;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.StatusBarManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

public class StatusBarManagerNative {
    /**
     * Each nonzero value is a distinct power of two: 65536 is 1<<16, 2097152 is 1<<21, 4194304 is
     * 1<<22 and 16777216 is 1<<24. Any set of them can therefore be OR-ed into one int without
     * overlap, and DISABLE_NONE is 0. These fields are not final and receive their values when the
     * class is initialized.
     */
    public static int DISABLE_HOME;
    public static int DISABLE_RECENT;
    public static int DISABLE_BACK;
    public static int DISABLE_EXPAND;
    public static int DISABLE_NONE;

    static {
        if (Utils.a()) {
            DISABLE_HOME = 2097152;
            DISABLE_RECENT = 16777216;
            DISABLE_BACK = 4194304;
            DISABLE_EXPAND = 65536;
            DISABLE_NONE = 0;
        } else {
            DISABLE_HOME = 2097152;
            DISABLE_RECENT = 16777216;
            DISABLE_BACK = 4194304;
            DISABLE_EXPAND = 65536;
            DISABLE_NONE = 0;
        }
    }

    public static void collapsePanels(StatusBarManager statusBarManager) {
        if (Utils.a()) {
            StatusBarManagerWrapper.collapsePanels(statusBarManager);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // collapsePanels takes no argument besides the manager. This branch therefore uses the
            // MethodReflection.a and .c pair with no Class array, where the one-argument methods
            // here use .b and .d.
            MethodReflection.c(
                    MethodReflection.a(StatusBarManager.class, "collapsePanels"),
                    statusBarManager);
        }
    }

    @ApiAdapterTag
    public static void disable(StatusBarManager statusBarManager, int flags) throws UnSupportedApiVersionException {
        // The VersionUtils.a() test comes before both Utils.a() tests. When it holds, neither the
        // wrapper nor reflection runs and statusBarManager goes unused.
        if (VersionUtils.a()) {
            com.oplus.compat.app.StatusBarManagerNative.a(flags);
        } else if (Utils.a()) {
            StatusBarManagerWrapper.disable(statusBarManager, flags);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            MethodReflection.d(
                    MethodReflection.b(StatusBarManager.class, "disable", new Class[]{Integer.TYPE}),
                    statusBarManager, Integer.valueOf(flags));
        }
    }

    @ApiAdapterTag
    public static void disable2(StatusBarManager statusBarManager, int isTouchForbidden) throws UnSupportedApiVersionException {
        // Follows the same order as disable. The int named isTouchForbidden is forwarded unchanged
        // on every path and boxed only for the reflective call.
        if (VersionUtils.a()) {
            com.oplus.compat.app.StatusBarManagerNative.b(isTouchForbidden);
        } else if (Utils.a()) {
            StatusBarManagerWrapper.disable2(statusBarManager, isTouchForbidden);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            MethodReflection.d(
                    MethodReflection.b(StatusBarManager.class, "disable2", new Class[]{Integer.TYPE}),
                    statusBarManager, Integer.valueOf(isTouchForbidden));
        }
    }

    /**
     * event is forwarded as is. This method has no VersionUtils.a() branch and declares no checked
     * exception.
     */
    public static void passSystemUIEvent(StatusBarManager statusBarManager, int event) {
        if (Utils.a()) {
            StatusBarManagerWrapper.passSystemUIEvent(statusBarManager, event);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            MethodReflection.d(
                    MethodReflection.b(StatusBarManager.class, "passSystemUIEvent", new Class[]{Integer.TYPE}),
                    statusBarManager, Integer.valueOf(event));
        }
    }
}
