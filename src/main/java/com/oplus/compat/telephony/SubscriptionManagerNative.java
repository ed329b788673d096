/*
 * Keeps a Class field in a nested ReflectInfo holder, set from RefClass.a with SubscriptionManager
 * when the holder first initializes.
 */
package com.oplus.compat.telephony;

import android.telephony.SubscriptionManager;

import com.oplus.utils.reflect.RefClass;

public class SubscriptionManagerNative {
    public SubscriptionManagerNative() {
    }

    public static class ReflectInfo {
        public static Class subscriptionManagerClass = RefClass.a(SubscriptionManagerNative.ReflectInfo.class, SubscriptionManager.class);

        public ReflectInfo() {
        }
    }
}
