/*
 * Keeps Class fields for the secrecy service Stub and its nested Proxy, each found by binary name
 * through RefClass.b at class load.
 */
package com.oplus.compat.server.secrecy;

import com.oplus.utils.reflect.RefClass;

public class SecrecyServiceNative {
    public static Class stubClass = RefClass.b(SecrecyServiceNative.class, "android.secrecy.ISecrecyService$Stub");
    public static Class proxyClass = RefClass.b(SecrecyServiceNative.class, "android.secrecy.ISecrecyService$Stub$Proxy");

    public SecrecyServiceNative() {
    }
}
