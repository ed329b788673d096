/*
 * Offers four static PhoneNumberUtils helpers that compare numbers, extract the network portion,
 * and test for international and URI numbers. Each one calls PhoneNumberUtilsWrapper when
 * Utils.b("10.14.0") is true. Otherwise it looks up the static method of the same name on
 * PhoneNumberUtils with an explicit types array and runs it with a null receiver, casting the
 * result. Each boolean result is unboxed, so a null return would throw NullPointerException.
 */
package com.ixlalor.compat.telephony;

import android.telephony.PhoneNumberUtils;

import com.ixlalor.inner.telephony.PhoneNumberUtilsWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class PhoneNumberUtilsNative {
    public PhoneNumberUtilsNative() {
    }

    /**
     * The types array must be String, String, Boolean.TYPE so that it matches a primitive boolean
     * third parameter; useStrictComparison is boxed into the argument list.
     */
    public static boolean compare(String a, String b, boolean useStrictComparison) {
        if (Utils.b("10.14.0")) {
            return PhoneNumberUtilsWrapper.compare(a, b, useStrictComparison);
        } else {
            Class<String> type = String.class;
            Class<Boolean> booleanType = Boolean.TYPE;
            Class[] types = new Class[]{type, type, booleanType};
            Method method = MethodReflection.b(PhoneNumberUtils.class, "compare", types);
            return (Boolean) MethodReflection.d(method, null, a, b, useStrictComparison);
        }
    }

    /**
     * Returns the String from the matched one-argument method unchanged, including null.
     */
    public static String extractNetworkPortionAlt(String phoneNumber) {
        if (Utils.b("10.14.0")) {
            return PhoneNumberUtilsWrapper.extractNetworkPortionAlt(phoneNumber);
        } else {
            Class[] types = new Class[]{String.class};
            Method method = MethodReflection.b(PhoneNumberUtils.class, "extractNetworkPortionAlt", types);
            return (String) MethodReflection.d(method, null, phoneNumber);
        }
    }

    /**
     * number and defaultCountryIso are passed in that order to match the String, String signature.
     */
    public static boolean isInternationalNumber(String number, String defaultCountryIso) {
        if (Utils.b("10.14.0")) {
            return PhoneNumberUtilsWrapper.isInternationalNumber(number, defaultCountryIso);
        } else {
            Class<String> type = String.class;
            Class[] types = new Class[]{type, type};
            Method method = MethodReflection.b(PhoneNumberUtils.class, "isInternationalNumber", types);
            return (Boolean) MethodReflection.d(method, null, number, defaultCountryIso);
        }
    }

    /**
     * Same single-String lookup as extractNetworkPortionAlt, but the result is cast to Boolean and
     * unboxed.
     */
    public static boolean isUriNumber(String number) {
        if (Utils.b("10.14.0")) {
            return PhoneNumberUtilsWrapper.isUriNumber(number);
        } else {
            Class[] types = new Class[]{String.class};
            Method method = MethodReflection.b(PhoneNumberUtils.class, "isUriNumber", types);
            return (Boolean) MethodReflection.d(method, null, number);
        }
    }
}
