/*
 * Reads the frequency and network id of a WifiP2pGroup. Each getter uses WifiP2pGroupWrapper when
 * the Utils.a() check passes, and otherwise goes through MethodReflection with the method name on
 * WifiP2pGroup.
 */
package com.ixlalor.compat.net.wifi.p2p;

import android.net.wifi.p2p.WifiP2pGroup;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.wifi.p2p.WifiP2pGroupWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class WifiP2pGroupNative {
    public static int getFrequency(WifiP2pGroup wifiP2pGroup) {
        if (Utils.a()) {
            return WifiP2pGroupWrapper.getFrequency(wifiP2pGroup);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The reflective result is unboxed from Integer, so a null result would throw
            // NullPointerException here. The same holds in getNetworkId.
            return ((Integer) MethodReflection.c(MethodReflection.a(WifiP2pGroup.class, "getFrequency"), wifiP2pGroup)).intValue();
        }
    }

    public static int getNetworkId(WifiP2pGroup wifiP2pGroup) {
        if (Utils.a()) {
            return WifiP2pGroupWrapper.getNetworkId(wifiP2pGroup);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            return ((Integer) MethodReflection.c(MethodReflection.a(WifiP2pGroup.class, "getNetworkId"), wifiP2pGroup)).intValue();
        }
    }
}
