/*
 * Wraps a Wi-Fi P2P group list so callers can read its groups from either of two sources: a
 * WifiP2pGroupListWrapper or a raw object held for reflective access. Each constructor fills only
 * one of the two fields. getGroupList picks its source from the Utils.a() check, so the instance
 * must have been built from the source that branch reads.
 */
package com.ixlalor.compat.net.wifi.p2p;

import android.net.wifi.p2p.WifiP2pGroup;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.wifi.p2p.WifiP2pGroupListWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.util.Collection;

public class WifiP2pGroupListNative {
    private Object mWifiP2pGroupList;
    private WifiP2pGroupListWrapper mWifiP2pGroupListWrapper;

    /**
     * Keeps the argument only if it is an instance of the class named
     * "android.net.wifi.p2p.WifiP2pGroupList". Anything else, including null, leaves
     * mWifiP2pGroupList null.
     */
    public WifiP2pGroupListNative(Object groupList) {
        if (ClassReflection.a("android.net.wifi.p2p.WifiP2pGroupList").isInstance(groupList)) {
            this.mWifiP2pGroupList = groupList;
        }
    }

    public WifiP2pGroupListNative(WifiP2pGroupListWrapper wifiP2pGroupListWrapper) {
        this.mWifiP2pGroupListWrapper = wifiP2pGroupListWrapper;
    }

    public Collection<WifiP2pGroup> getGroupList() {
        if (Utils.a()) {
            return this.mWifiP2pGroupListWrapper.getGroupList();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The result from MethodReflection is cast to Collection without checking its element
            // type.
            return (Collection) MethodReflection.c(MethodReflection.a(ClassReflection.a("android.net.wifi.p2p.WifiP2pGroupList"), "getGroupList"), this.mWifiP2pGroupList);
        }
    }
}
