/*
 * Holds the action strings for the default data subscription changed and service state broadcasts,
 * assigned once when the class loads.
 */
package com.ixlalor.compat.telephony;

import com.ixlalor.utils.Utils;

public class TelephonyIntentsNative {
    /**
     * Both branches of the static block assign the same two strings, so the values do not depend
     * on Utils.b("10.14.0").
     */
    public static String ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED;
    public static String ACTION_SERVICE_STATE_CHANGED;

    public TelephonyIntentsNative() {
    }

    static {
        if (Utils.b("10.14.0")) {
            ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED = "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED";
            ACTION_SERVICE_STATE_CHANGED = "android.intent.action.SERVICE_STATE";
        } else {
            ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED = "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED";
            ACTION_SERVICE_STATE_CHANGED = "android.intent.action.SERVICE_STATE";
        }

    }
}
