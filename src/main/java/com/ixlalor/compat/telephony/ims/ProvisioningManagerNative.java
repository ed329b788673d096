/*
 * Reads IMS provisioning integer values for a subscription through one of two routes chosen by
 * Utils.b("10.14.0"). When that check passes, createForSubscriptionId wraps a
 * ProvisioningManagerWrapper; otherwise it wraps a framework
 * android.telephony.ims.ProvisioningManager obtained by reflection. getProvisioningIntValue then
 * picks its route from the same check plus the type of the stored handle.
 */
package com.ixlalor.compat.telephony.ims;

import com.ixlalor.inner.telephony.ims.ProvisioningManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class ProvisioningManagerNative {
    /**
     * Set once in the static block: 0 when Utils.b("10.14.0") is true, 28 otherwise. It is public
     * and non-final, so callers can overwrite it afterwards.
     */
    public static int KEY_VOICE_OVER_WIFI_ENABLED_OVERRIDE;

    static {
        if (Utils.b("10.14.0")) {
            KEY_VOICE_OVER_WIFI_ENABLED_OVERRIDE = 0;
        } else {
            KEY_VOICE_OVER_WIFI_ENABLED_OVERRIDE = 28;
        }
    }

    /**
     * Holds whichever object createForSubscriptionId produced, either a wrapper or a framework
     * object; the constructor does not check its type.
     */
    private Object mInstance;

    public ProvisioningManagerNative(Object obj) {
        mInstance = obj;
    }

    public static ProvisioningManagerNative createForSubscriptionId(int subId) {
        if (Utils.b("10.14.0")) {
            return new ProvisioningManagerNative(ProvisioningManagerWrapper.createForSubscriptionId(subId));
        }
        Class<?> cls = ClassReflection.a("android.telephony.ims.ProvisioningManager");
        Method method = MethodReflection.b(cls, "createForSubscriptionId", int.class);
        return new ProvisioningManagerNative(MethodReflection.d(method, null, subId));
    }

    public int getProvisioningIntValue(int key) {
        // Both conditions must hold. An instance built directly from any other object takes the
        // reflective path even when the version check passes.
        if (Utils.b("10.14.0") && mInstance instanceof ProvisioningManagerWrapper) {
            return ((ProvisioningManagerWrapper) mInstance).getProvisioningIntValue(key);
        }

        Class<?> cls = ClassReflection.a("android.telephony.ims.ProvisioningManager");
        Method method = MethodReflection.b(cls, "getProvisioningIntValue", int.class);
        // The reflective result is unboxed to int, so a null result throws NullPointerException.
        return (int) MethodReflection.d(method, mInstance, key);
    }
}
