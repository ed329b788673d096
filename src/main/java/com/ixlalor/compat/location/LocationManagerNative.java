/*
 * Supplies the mode-changing action string and switches location on or off for a given user. It
 * calls LocationManagerWrapper when Utils.a() is true, and otherwise invokes LocationManager's
 * setLocationEnabledForUser(boolean, UserHandle) by reflection on the supplied instance.
 */
package com.ixlalor.compat.location;

import android.location.LocationManager;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.location.LocationManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class LocationManagerNative {
    public static String MODE_CHANGING_ACTION;
    static {
        if (Utils.a()) {
            // The static block runs once, on first use of the class, so the value is fixed for the
            // life of the process unless a caller reassigns this non-final field.
            MODE_CHANGING_ACTION = "DummyString";
        } else {
            MODE_CHANGING_ACTION = "com.android.settings.location.MODE_CHANGING";
        }
    }
    public static void setLocationEnabledForUser(@NonNull LocationManager locationManager, boolean enabled, @NonNull UserHandle userHandle) {
        if (Utils.a()) {
            LocationManagerWrapper.setLocationEnabledForUser(locationManager, enabled, userHandle);
        } else if (!Utils.a()) {
            // boolean.class is used, not Boolean.class, because the target method takes a
            // primitive boolean.
            Method setLocationEnabledForUser = MethodReflection.b(LocationManager.class, "setLocationEnabledForUser", boolean.class, UserHandle.class);
            MethodReflection.d(setLocationEnabledForUser, locationManager, enabled, userHandle);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
