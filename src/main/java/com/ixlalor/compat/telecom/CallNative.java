/*
 * Exposes the Call.Details capability flag CAPABILITY_SUPPORTS_RTT_REMOTE as a plain static int,
 * fixed once when DetailsNative is loaded.
 */
package com.ixlalor.compat.telecom;

import android.telecom.Call;

import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;

import java.lang.reflect.Field;

public class CallNative {
    public CallNative() {
    }

    public static class DetailsNative {
        /**
         * Set once in the static block to 0 when Utils.b("10.14.0") is true; otherwise copied from
         * the static field of the same name on Call.Details, which is why null is passed as the
         * instance.
         */
        public static int CAPABILITY_SUPPORTS_RTT_REMOTE;

        public DetailsNative() {
        }

        static {
            if (Utils.b("10.14.0")) {
                CAPABILITY_SUPPORTS_RTT_REMOTE = 0;
            } else {
                Field field = FieldReflection.b(Call.Details.class, "CAPABILITY_SUPPORTS_RTT_REMOTE", Integer.TYPE);
                CAPABILITY_SUPPORTS_RTT_REMOTE = (Integer) FieldReflection.c(field, null);
            }

        }
    }
}
