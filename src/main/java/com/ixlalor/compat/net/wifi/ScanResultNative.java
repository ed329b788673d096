/*
 * Forwards a frequency to the static is24GHz and is5GHz checks, either on ScanResultWapper or, on
 * the other branch of Utils.a(), on ScanResult through a Method with a null receiver. Neither
 * method here inspects freq itself.
 */
package com.ixlalor.compat.net.wifi;

import android.net.wifi.ScanResult;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.wifi.ScanResultWapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class ScanResultNative {

    public static boolean is24GHz(int freq) {
        if (Utils.a()) {
            return ScanResultWapper.is24GHz(freq);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The lookup is keyed on a single int parameter, and the reflective result is cast to
            // boolean.
            Class[] parameterTypes = {int.class};
            Method is24GHz = MethodReflection.b(ScanResult.class, "is24GHz", parameterTypes);
            return (boolean) MethodReflection.d(is24GHz, null, freq);
        }
    }

    public static boolean is5GHz(int freq) {
        if (Utils.a()) {
            return ScanResultWapper.is5GHz(freq);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // Same pattern as is24GHz; the Method is looked up again on each call instead of being
            // kept.
            Class[] parameterTypes = {int.class};
            Method is5GHz = MethodReflection.b(ScanResult.class, "is5GHz", parameterTypes);
            return (boolean) MethodReflection.d(is5GHz, null, freq);
        }
    }

}
