/*
 * Empty types: an outer class and a nested final class, each having only a constructor.
 */
package com.oplus.compat.telephony;

public class AccessNetworkConstantsNative {
    public AccessNetworkConstantsNative() {
    }

    public static final class AccessNetworkTypeNative {
        public AccessNetworkTypeNative() {
        }
    }
}
