/*
 * Gives access to ServiceState roaming-type constants, the voice roaming type of a ServiceState,
 * and a ServiceState built from a Bundle. The four constants are fixed once when the class loads.
 * When Utils.b("10.14.0") is true they take literal values, and both methods go through
 * ServiceStateWrapper. Otherwise everything is read from or run on ServiceState members found by
 * name.
 */
package com.ixlalor.compat.telephony;

import android.os.Bundle;
import android.telephony.ServiceState;

import com.ixlalor.inner.telephony.ServiceStateWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ServiceStateNative {
    /**
     * Written only by the static block. With Utils.b("10.14.0") true the four constants are 0, 1,
     * 2 and 3, in declaration order; otherwise each copies the static int of the same name on
     * ServiceState.
     */
    public static int ROAMING_TYPE_NOT_ROAMING;
    public static int ROAMING_TYPE_UNKNOWN;
    public static int ROAMING_TYPE_DOMESTIC;
    public static int ROAMING_TYPE_INTERNATIONAL;

    public ServiceStateNative() {
    }

    /**
     * Runs the no-argument getVoiceRoamingType on serviceState. The result can be compared with
     * the ROAMING_TYPE constants above.
     */
    public static int getVoiceRoamingType(ServiceState serviceState) {
        if (Utils.b("10.14.0")) {
            return ServiceStateWrapper.getVoiceRoamingType(serviceState);
        } else {
            Method method = MethodReflection.a(ServiceState.class, "getVoiceRoamingType");
            return (Integer) MethodReflection.c(method, serviceState);
        }
    }

    /**
     * newFromBundle is static, so the receiver passed is null and bundle is the only argument.
     */
    public static ServiceState newFromBundle(Bundle bundle) {
        if (Utils.b("10.14.0")) {
            return ServiceStateWrapper.newFromBundle(bundle);
        } else {
            Class[] types = new Class[]{Bundle.class};
            Method method = MethodReflection.b(ServiceState.class, "newFromBundle", types);
            return (ServiceState) MethodReflection.d(method, null, bundle);
        }
    }

    static {
        if (Utils.b("10.14.0")) {
            ROAMING_TYPE_NOT_ROAMING = 0;
            ROAMING_TYPE_UNKNOWN = 1;
            ROAMING_TYPE_DOMESTIC = 2;
            ROAMING_TYPE_INTERNATIONAL = 3;
        } else {
            // field and result are reused for each of the four lookups; each reads a static field,
            // so the instance passed is null, and each Integer is unboxed into its int.
            Class<ServiceState> clz = ServiceState.class;
            Class<Integer> type = Integer.TYPE;
            Field field = FieldReflection.b(clz, "ROAMING_TYPE_NOT_ROAMING", type);
            Integer result = (Integer) FieldReflection.c(field, null);
            ROAMING_TYPE_NOT_ROAMING = result;
            field = FieldReflection.b(ServiceState.class, "ROAMING_TYPE_UNKNOWN", type);
            result = (Integer) FieldReflection.c(field, null);
            ROAMING_TYPE_UNKNOWN = result;
            field = FieldReflection.b(ServiceState.class, "ROAMING_TYPE_DOMESTIC", type);
            result = (Integer) FieldReflection.c(field, null);
            ROAMING_TYPE_DOMESTIC = result;
            field = FieldReflection.b(ServiceState.class, "ROAMING_TYPE_INTERNATIONAL", type);
            result = (Integer) FieldReflection.c(field, null);
            ROAMING_TYPE_INTERNATIONAL = result;
        }

    }
}
