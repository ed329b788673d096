/*
 * Exposes WifiManager access-point operations and constants: getting and setting the access-point
 * configuration, checking dual-band support and the enabled state, and fetching backup data. Each
 * method forwards either to the same-named static method of WifiManagerWrapper or, on the other
 * branch of Utils.a(), to the same-named WifiManager instance method, reached by reflection with
 * the given manager as target. The constants are fixed in a static block.
 */
package com.ixlalor.compat.net.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.wifi.WifiManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class WifiManagerNative {

    public static String EXTRA_WIFI_AP_STATE;
    public static String WIFI_AP_STATE_CHANGED_ACTION;
    public static int WIFI_AP_STATE_ENABLED;
    public static int WIFI_AP_STATE_FAILED;

    static {
        // Both branches assign identical strings and numbers, so the constants do not vary with
        // the result of Utils.a().
        if (Utils.a()) {
            EXTRA_WIFI_AP_STATE = "wifi_state";
            WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
            WIFI_AP_STATE_FAILED = 14;
            WIFI_AP_STATE_ENABLED = 13;
        }
        else {
            EXTRA_WIFI_AP_STATE = "wifi_state";
            WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
            WIFI_AP_STATE_FAILED = 14;
            WIFI_AP_STATE_ENABLED = 13;
        }
    }

    private static Method sTargetMethod;

    public static WifiConfiguration getWifiApConfiguration(WifiManager wifiManager) {
        if (Utils.a()) {
            return WifiManagerWrapper.getWifiApConfiguration(wifiManager);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            // No-argument instance method, so the reflective call uses wifiManager as its target
            // and passes no arguments.
            Method getWifiApConfiguration = MethodReflection.a(WifiManager.class,"getWifiApConfiguration");
            return (WifiConfiguration) MethodReflection.c(getWifiApConfiguration,wifiManager);
        }
    }

    public static boolean isDualBandSupported(WifiManager wifiManager) {
        if (Utils.a()) {
            return WifiManagerWrapper.isDualBandSupported(wifiManager);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            Method isDualBandSupported = MethodReflection.a(WifiManager.class,"isDualBandSupported");
            return (boolean) MethodReflection.c(isDualBandSupported,wifiManager);
        }
    }

    public static boolean isWifiApEnabled(WifiManager wifiManager) {
        if (Utils.a()) {
            return WifiManagerWrapper.isWifiApEnabled(wifiManager);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            Method isWifiApEnabled = MethodReflection.a(WifiManager.class,"isWifiApEnabled");
            return (boolean) MethodReflection.c(isWifiApEnabled,wifiManager);
        }
    }

    public static byte[] retrieveBackupData(WifiManager wifiManager) {
        if (Utils.a()) {
            return WifiManagerWrapper.retrieveBackupData(wifiManager);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            // The byte array is returned exactly as the called method produces it, with no copy
            // made here.
            Method retrieveBackupData = MethodReflection.a(WifiManager.class,"retrieveBackupData");
            return (byte[]) MethodReflection.c(retrieveBackupData,wifiManager);
        }
    }

    public static boolean setWifiApConfiguration(WifiManager wifiManager, WifiConfiguration wifiConfig) {
        if (Utils.a()){
            return WifiManagerWrapper.setWifiApConfiguration(wifiManager,wifiConfig);
        }
        if (Utils.a()){
            throw new OPRuntimeException("not Supported");
        }
        else {
            // The lookup names WifiConfiguration as the single parameter type, and wifiConfig is
            // passed as its argument with wifiManager as the target.
            Method setWifiApConfiguration = MethodReflection.b(WifiManager.class,"setWifiApConfiguration",WifiConfiguration.class);
            return (boolean) MethodReflection.d(setWifiApConfiguration,wifiManager,wifiConfig);
        }
    }

}
