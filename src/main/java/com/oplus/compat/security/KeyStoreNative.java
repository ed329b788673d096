/*
 * Holds one Class field, set at class load by RefClass.a with this class and KeyStore.
 */
package com.oplus.compat.security;

import android.security.KeyStore;

import com.oplus.utils.reflect.RefClass;

public class KeyStoreNative {
    public static Class keyStoreClass = RefClass.a(KeyStoreNative.class, KeyStore.class);

    public KeyStoreNative() {
    }
}
