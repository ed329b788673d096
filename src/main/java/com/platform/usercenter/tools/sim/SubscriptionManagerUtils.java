/*
 * Looks up the subscription ids of a SIM slot, for use by TelephonyManagerUtils.fillSubId. One
 * path calls a hidden getSubId method by reflection and returns the long[] form; the other goes
 * through SubscriptionManager and returns the int[] form. Both methods log any exception and
 * return null, so callers must handle null as well as an empty array.
 */
package com.platform.usercenter.tools.sim;

import android.content.Context;
import android.telephony.SubscriptionManager;

import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.os.Version;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

class SubscriptionManagerUtils {

    public static long[] getSubIdsCompat(Context context, int slot) {
        try {
            Class subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Constructor[] constructors = subscriptionManagerClass.getDeclaredConstructors();
            // Uses the first declared constructor with a null argument array, then calls the
            // hidden getSubId(int) on that instance. The result is cast to long[], so any other
            // return type ends in the catch and gives null.
            Constructor constructor = constructors[0];
            constructor.setAccessible(true);
            Object subscriptionManager = constructor.newInstance(null);
            Method getSubId = subscriptionManager.getClass().getDeclaredMethod("getSubId", int.class);
            return (long[]) getSubId.invoke(subscriptionManager, slot);
        } catch (Exception e) {
            UCLogUtil.logException(e);
        }
        return null;
    }

    public static int[] getSubscriptionIds(Context context, int slot) {
        // Below Lollipop MR1 this returns null without asking for the system service.
        if (!Version.hasLollipopMR1()) {
            return null;
        }
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager != null && Version.hasLollipopMR1()) {
                // On R and above the public getSubscriptionIds(slot) is used. Earlier releases
                // fall back to the hidden getSubId(int), whose result is cast to int[] here.
                if (Version.hasR()) {
                    return subscriptionManager.getSubscriptionIds(slot);
                } else {
                    Method getSubId = subscriptionManager.getClass().getDeclaredMethod("getSubId", int.class);
                    return (int[]) getSubId.invoke(subscriptionManager, slot);
                }
            }
        } catch (Exception e) {
            UCLogUtil.logException(e);
        }
        return null;
    }


}
