/*
 * Forwards a string to the static removeDoubleQuotes, either on WifiInfoWrapper or, on the other
 * branch of Utils.a(), on WifiInfo through a Method with a null receiver.
 */
package com.ixlalor.compat.net.wifi;

import android.net.wifi.WifiInfo;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.wifi.WifiInfoWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class WifiInfoNative {

    public static String removeDoubleQuotes(String string) {
        if (Utils.a()) {
            return WifiInfoWrapper.removeDoubleQuotes(string);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            // The string is passed through unchanged, so null handling is up to the called method.
            Method removeDoubleQuotes = MethodReflection.b(WifiInfo.class,"removeDoubleQuotes",String.class);
            return (String) MethodReflection.d(removeDoubleQuotes,null,string);
        }
    }

}
