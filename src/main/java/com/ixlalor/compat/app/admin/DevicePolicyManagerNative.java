/*
 * Exposes a device-policy constant and a way to set an active admin. The branch is chosen from the
 * result of Utils.a(): a wrapper class, an OPRuntimeException, or a DevicePolicyManager
 * setActiveAdmin method found by name through MethodReflection.
 */
package com.ixlalor.compat.app.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.admin.DevicePolicyManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class DevicePolicyManagerNative {
    public static int PASSWORD_QUALITY_MANAGED;
    static {
        // Both branches assign 0x80000, so callers see the same value whichever way the check
        // goes.
        if(Utils.a()){
            PASSWORD_QUALITY_MANAGED = 0x80000;
        }else {
            PASSWORD_QUALITY_MANAGED = 0x80000;
        }
    }

    public static void setActiveAdmin(DevicePolicyManager manager, ComponentName adminReceiver,
            boolean refreshing) {
        if (Utils.a()) {
            DevicePolicyManagerWrapper.setActiveAdmin(manager, adminReceiver, refreshing);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The method is found by name alone, with no parameter types. It is then handed to
            // MethodReflection.d with the manager, receiver and refreshing flag, in that order.
            MethodReflection.d(
                    MethodReflection.a(DevicePolicyManager.class,
                            "setActiveAdmin"), manager, adminReceiver, refreshing);
        }
    }
}
