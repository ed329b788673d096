/*
 * Keeps a Class field in a nested ReflectInfo holder, set on the holder's first initialization
 * from RefClass.a with TelecomManager.
 */
package com.oplus.compat.telecom;

import android.telecom.TelecomManager;

import com.oplus.utils.reflect.RefClass;

public class TelecomManagerNative {
    public TelecomManagerNative() {
    }

    public static class ReflectInfo {
        public static Class telecomManagerClass;

        public ReflectInfo() {
        }

        static {
            telecomManagerClass = RefClass.a(TelecomManagerNative.ReflectInfo.class, TelecomManager.class);
        }
    }
}
