/*
 * Nested ReflectInfo holds a Class field set by RefClass.b with the SmsManager class name on first
 * use.
 */
package com.oplus.compat.telephony;

import com.oplus.utils.reflect.RefClass;

public class SmsManagerNative {
    public SmsManagerNative() {
    }

    public static class ReflectInfo {
        public static Class smsManagerClass = RefClass.b(ReflectInfo.class, "android.telephony.SmsManager");

        public ReflectInfo() {
        }
    }
}
