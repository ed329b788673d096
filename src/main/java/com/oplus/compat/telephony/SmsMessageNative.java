/*
 * Nested ReflectInfo holds a Class field set by RefClass.b with the SmsMessage class name on first
 * use.
 */
package com.oplus.compat.telephony;

import com.oplus.utils.reflect.RefClass;

public class SmsMessageNative {
    public SmsMessageNative() {
    }

    public static class ReflectInfo {
        public static Class smsMessageClass = RefClass.b(ReflectInfo.class, "android.telephony.SmsMessage");

        public ReflectInfo() {
        }
    }
}
