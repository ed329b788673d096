/*
 * Wraps TelephonyManager calls about SIM presence and count, operator and country, phone type,
 * data and roaming state, IMEI, line number and IMS features. Most methods choose per call between
 * TelephonyManagerWrapper and a same-named method looked up on TelephonyManager. The wrapper is
 * chosen by Utils.b("10.14.0"), Utils.b("10.9.1") or Utils.a(), depending on the method. The
 * lookup path runs on the given manager, or with a null receiver for the static
 * getTelephonyProperty. getImei and getLine1Number are also gated by VersionUtils and declare
 * UnSupportedApiVersionException. The one-argument hasIccCard calls the public API directly.
 */
package com.ixlalor.compat.telephony;

import android.telecom.PhoneAccount;
import android.telephony.TelephonyManager;

import com.ixlalor.annotation.ApiAdapterTag;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.telephony.TelephonyManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Method;

public class TelephonyManagerNative {
    public TelephonyManagerNative() {
    }

    /**
     * Calls the public hasIccCard with no version check, so it has no throwing branch.
     */
    public static boolean hasIccCard(TelephonyManager telephonyManager) {
        return telephonyManager.hasIccCard();
    }

    /**
     * Per-slot form of hasIccCard. slotIdx is matched against an int parameter through
     * Integer.TYPE, and the Boolean result is unboxed.
     */
    public static boolean hasIccCard(TelephonyManager telephonyManager, int slotIdx) {
        if (Utils.b("10.9.1")) {
            return TelephonyManagerWrapper.hasIccCard(telephonyManager, slotIdx);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(TelephonyManager.class, "hasIccCard", Integer.TYPE);
            return (Boolean) MethodReflection.d(method, telephonyManager, slotIdx);
        }
    }

    /**
     * The wrapper is used when Utils.b("10.14.0") is true; otherwise the int
     * getCurrentPhoneType(int) is run on telephonyManager with subId.
     */
    public static int getCurrentPhoneType(TelephonyManager telephonyManager, int subId) {
        if (Utils.b("10.14.0")) {
            return TelephonyManagerWrapper.getCurrentPhoneType(telephonyManager, subId);
        } else {
            Method method = MethodReflection.b(TelephonyManager.class, "getCurrentPhoneType", Integer.TYPE);
            return (Integer) MethodReflection.d(method, telephonyManager, subId);
        }
    }

    /**
     * Reads whether mobile data is enabled using the no-argument getDataEnabled; setDataEnabled
     * below is its write counterpart.
     */
    public static boolean getDataEnabled(TelephonyManager telephonyManager) {
        if (Utils.a()) {
            return TelephonyManagerWrapper.getDataEnabled(telephonyManager);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.a(TelephonyManager.class, "getDataEnabled");
            return (Boolean) MethodReflection.c(method, telephonyManager);
        }
    }

    /**
     * Works only when VersionUtils.a() is true, delegating to the com.oplus.compat class.
     * Otherwise it always throws UnSupportedApiVersionException with "not supported before R"
     * rather than returning null.
     */
    @ApiAdapterTag
    public static String getImei(int slotIndex) throws UnSupportedApiVersionException {
        if (VersionUtils.a()) {
            return com.oplus.compat.telephony.TelephonyManagerNative.a(slotIndex);
        } else {
            throw new UnSupportedApiVersionException("not supported before R");
        }
    }

    /**
     * Tries four routes in order. When VersionUtils.j() is true it calls the public
     * getLine1Number(int) directly. Next is the wrapper when Utils.a() is true. The last route is
     * the int-parameter method found by name, whose String is returned as is.
     */
    @ApiAdapterTag
    public static String getLine1Number(TelephonyManager telephonyManager, int subId) throws UnSupportedApiVersionException {
        if (VersionUtils.j()) {
            return telephonyManager.getLine1Number(subId);
        } else if (Utils.a()) {
            return TelephonyManagerWrapper.getLine1Number(telephonyManager, subId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(TelephonyManager.class, "getLine1Number", Integer.TYPE);
            return (String) MethodReflection.d(method, telephonyManager, subId);
        }
    }

    /**
     * Runs the no-argument getSimCount and unboxes its Integer.
     */
    public static int getSimCount(TelephonyManager telephonyManager) {
        if (Utils.b("10.14.0")) {
            return TelephonyManagerWrapper.getSimCount(telephonyManager);
        } else {
            Class<Integer> type = Integer.TYPE;
            Method method = MethodReflection.a(TelephonyManager.class, "getSimCount");
            return (Integer) MethodReflection.c(method, telephonyManager);
        }
    }

    /**
     * The subId-scoped country ISO comes either from the wrapper or from getSimCountryIso(int),
     * and the String is returned unchanged, including null.
     */
    public static String getSimCountryIso(TelephonyManager telephonyManager, int subId) {
        if (Utils.a()) {
            return TelephonyManagerWrapper.getSimCountryIso(telephonyManager, subId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(TelephonyManager.class, "getSimCountryIso", Integer.TYPE);
            return (String) MethodReflection.d(method, telephonyManager, subId);
        }
    }

    /**
     * Same routing as getSimCountryIso, here for the subId-scoped SIM operator string.
     */
    public static String getSimOperator(TelephonyManager telephonyManager, int subId) {
        if (Utils.a()) {
            return TelephonyManagerWrapper.getSimOperator(telephonyManager, subId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(TelephonyManager.class, "getSimOperator", Integer.TYPE);
            return (String) MethodReflection.d(method, telephonyManager, subId);
        }
    }

    /**
     * The wrapper is used when Utils.b("10.14.0") is true; otherwise getSimOperatorNumeric(int)
     * runs on telephonyManager with subId.
     */
    public static String getSimOperatorNumeric(TelephonyManager telephonyManager, int subId) {
        if (Utils.b("10.14.0")) {
            return TelephonyManagerWrapper.getSimOperatorNumeric(telephonyManager, subId);
        } else {
            Method method = MethodReflection.b(TelephonyManager.class, "getSimOperatorNumeric", Integer.TYPE);
            return (String) MethodReflection.d(method, telephonyManager, subId);
        }
    }

    /**
     * The lookup matches the exact parameter type PhoneAccount, and the Integer subscription ID is
     * unboxed.
     */
    public static int getSubIdForPhoneAccount(TelephonyManager telephonyManager, PhoneAccount phoneAccount) {
        if (Utils.b("10.9.1")) {
            return TelephonyManagerWrapper.getSubIdForPhoneAccount(telephonyManager, phoneAccount);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(TelephonyManager.class, "getSubIdForPhoneAccount", PhoneAccount.class);
            return (Integer) MethodReflection.d(method, telephonyManager, phoneAccount);
        }
    }

    /**
     * Static and takes no TelephonyManager: the looked-up method is run with a null receiver. The
     * types array, int, String, String, must match phoneId, property and defaultVal in that order.
     */
    public static String getTelephonyProperty(int phoneId, String property, String defaultVal) {
        if (Utils.b("10.14.0")) {
            return TelephonyManagerWrapper.getTelephonyProperty(phoneId, property, defaultVal);
        } else {
            Class<Integer> type = Integer.TYPE;
            Class<String> stringType = String.class;
            Class[] types = new Class[]{type, stringType, stringType};
            Method method = MethodReflection.b(TelephonyManager.class, "getTelephonyProperty", types);
            return (String) MethodReflection.d(method, null, phoneId, property, defaultVal);
        }
    }

    /**
     * The wrapper is used when Utils.b("10.9.1") is true; otherwise the no-argument
     * isMultiSimEnabled result is unboxed.
     */
    public static boolean isMultiSimEnabled(TelephonyManager telephonyManager) {
        if (Utils.b("10.9.1")) {
            return TelephonyManagerWrapper.isMultiSimEnabled(telephonyManager);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.a(TelephonyManager.class, "isMultiSimEnabled");
            return (Boolean) MethodReflection.c(method, telephonyManager);
        }
    }

    /**
     * Per-subscription roaming check. Integer.TYPE matches the int subId, and the Boolean is
     * unboxed.
     */
    public static boolean isNetworkRoaming(TelephonyManager telephonyManager, int subId) {
        if (Utils.b("10.14.0")) {
            return TelephonyManagerWrapper.isNetworkRoaming(telephonyManager, subId);
        } else {
            Method method = MethodReflection.b(TelephonyManager.class, "isNetworkRoaming", Integer.TYPE);
            return (Boolean) MethodReflection.d(method, telephonyManager, subId);
        }
    }

    /**
     * Follows the same routing as isMultiSimEnabled, running the no-argument isVolteAvailable.
     */
    public static boolean isVolteAvailable(TelephonyManager telephonyManager) {
        if (Utils.b("10.9.1")) {
            return TelephonyManagerWrapper.isVolteAvailable(telephonyManager);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.a(TelephonyManager.class, "isVolteAvailable");
            return (Boolean) MethodReflection.c(method, telephonyManager);
        }
    }

    /**
     * Follows the same routing as isVolteAvailable, running the no-argument
     * isWifiCallingAvailable.
     */
    public static boolean isWifiCallingAvailable(TelephonyManager telephonyManager) {
        if (Utils.b("10.9.1")) {
            return TelephonyManagerWrapper.isWifiCallingAvailable(telephonyManager);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.a(TelephonyManager.class, "isWifiCallingAvailable");
            return (Boolean) MethodReflection.c(method, telephonyManager);
        }
    }

    /**
     * boolean.class is the same Class object as Boolean.TYPE, so this matches a primitive boolean
     * parameter; whatever the invoked method returns is discarded.
     */
    public static void setDataEnabled(TelephonyManager telephonyManager, boolean enable) {
        if (Utils.a()) {
            TelephonyManagerWrapper.setDataEnabled(telephonyManager, enable);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(TelephonyManager.class, "setDataEnabled", boolean.class);
            MethodReflection.d(method, telephonyManager, enable);
        }
    }
}
