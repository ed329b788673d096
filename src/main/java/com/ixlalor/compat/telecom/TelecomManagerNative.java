/*
 * Wraps two TelecomManager queries, picking on every call between TelecomManagerWrapper and a
 * method looked up by name on TelecomManager and run on the given instance.
 */
package com.ixlalor.compat.telecom;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.telecom.TelecomManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;
import java.util.List;

public class TelecomManagerNative {
    public TelecomManagerNative() {
    }

    /**
     * The wrapper is used when Utils.b("10.9.1") is true. The looked-up route casts the result to
     * a raw List, so the element type is not checked at runtime.
     */
    public static List<PhoneAccountHandle> getPhoneAccountsSupportingScheme(TelecomManager telecomManager, String uriScheme) {
        if (Utils.b("10.9.1")) {
            return TelecomManagerWrapper.getPhoneAccountsSupportingScheme(telecomManager, uriScheme);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(TelecomManager.class, "getPhoneAccountsSupportingScheme", String.class);
            return (List) MethodReflection.d(method, telecomManager, new Object[]{uriScheme});
        }
    }

    /**
     * This method has no throwing branch: it uses the wrapper when Utils.b("10.14.0") is true, and
     * otherwise the no-argument isRinging unboxed to boolean.
     */
    public static boolean isRinging(TelecomManager telecomManager) {
        if (Utils.b("10.14.0")) {
            return TelecomManagerWrapper.isRinging(telecomManager);
        } else {
            Method method = MethodReflection.a(TelecomManager.class, "isRinging");
            return (Boolean) MethodReflection.c(method, telecomManager);
        }
    }
}
