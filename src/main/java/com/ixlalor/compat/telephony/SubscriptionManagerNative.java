/*
 * Wraps SubscriptionManager queries about default data and voice subscriptions and the mapping
 * between subscription IDs, phone IDs and slot indexes. Each method picks its route on every call.
 * The three default-subscription methods use SubscriptionManagerWrapper when Utils.b("10.14.0") is
 * true, and getPhoneId tests Utils.b("10.9.1") instead. getSlotIndex and getSubId test Utils.a().
 * The fallback looks up the method by name on SubscriptionManager.
 */
package com.ixlalor.compat.telephony;

import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.telephony.SubscriptionManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class SubscriptionManagerNative {
    public SubscriptionManagerNative() {
    }

    /**
     * Runs the no-argument instance method on subscriptionManager and unboxes its Integer, so a
     * null would throw NullPointerException.
     */
    public static int getDefaultDataPhoneId(SubscriptionManager subscriptionManager) {
        if (Utils.b("10.14.0")) {
            return SubscriptionManagerWrapper.getDefaultDataPhoneId(subscriptionManager);
        } else {
            Method method = MethodReflection.a(SubscriptionManager.class, "getDefaultDataPhoneId");
            return (Integer) MethodReflection.c(method, subscriptionManager);
        }
    }

    /**
     * Returns the SubscriptionInfo from the looked-up call as it comes, which may be null.
     */
    public static SubscriptionInfo getDefaultDataSubscriptionInfo(SubscriptionManager subscriptionManager) {
        if (Utils.b("10.14.0")) {
            return SubscriptionManagerWrapper.getDefaultDataSubscriptionInfo(subscriptionManager);
        } else {
            Method method = MethodReflection.a(SubscriptionManager.class, "getDefaultDataSubscriptionInfo");
            return (SubscriptionInfo) MethodReflection.c(method, subscriptionManager);
        }
    }

    /**
     * Same pattern as getDefaultDataSubscriptionInfo, for the default voice subscription.
     */
    public static SubscriptionInfo getDefaultVoiceSubscriptionInfo(SubscriptionManager subscriptionManager) {
        if (Utils.b("10.14.0")) {
            return SubscriptionManagerWrapper.getDefaultVoiceSubscriptionInfo(subscriptionManager);
        } else {
            Method method = MethodReflection.a(SubscriptionManager.class, "getDefaultVoiceSubscriptionInfo");
            return (SubscriptionInfo) MethodReflection.c(method, subscriptionManager);
        }
    }

    /**
     * getPhoneId is static on SubscriptionManager, so the receiver is null, and Integer.TYPE
     * matches the int subId parameter.
     */
    public static int getPhoneId(int subId) {
        if (Utils.b("10.9.1")) {
            return SubscriptionManagerWrapper.getPhoneId(subId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(SubscriptionManager.class, "getPhoneId", Integer.TYPE);
            return (Integer) MethodReflection.d(method, null, subId);
        }
    }

    /**
     * Also runs a static method with a null receiver, mapping a subscription ID to a slot index.
     */
    public static int getSlotIndex(int subId) {
        if (Utils.a()) {
            return SubscriptionManagerWrapper.getSlotIndex(subId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(SubscriptionManager.class, "getSlotIndex", Integer.TYPE);
            return (Integer) MethodReflection.d(method, null, subId);
        }
    }

    /**
     * Returns an int array, so one slot index can map to several subscription IDs. The array is
     * passed on without copying it here.
     */
    public static int[] getSubId(int slotIndex) {
        if (Utils.a()) {
            return SubscriptionManagerWrapper.getSubId(slotIndex);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(SubscriptionManager.class, "getSubId", Integer.TYPE);
            return (int[]) MethodReflection.d(method, null, slotIndex);
        }
    }
}
