/*
 * Keeps a Class field in a nested ReflectInfo holder, set from RefClass.a with ServiceState on the
 * holder's first initialization.
 */
package com.oplus.compat.telephony;

import android.telephony.ServiceState;

import com.oplus.utils.reflect.RefClass;

public class ServiceStateNative {
    public ServiceStateNative() {
    }

    public static class ReflectInfo {
        public static Class serviceStateClass = RefClass.a(ServiceStateNative.ReflectInfo.class, ServiceState.class);

        public ReflectInfo() {
        }
    }
}
