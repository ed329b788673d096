/*
 * Holds battery key strings in static fields, set once when the class loads. Both branches of the
 * Utils.a() check assign the same two charging keys and differ only in EXTRA_FASTCHARGE_STATUS.
 * The fields are public and not final, so any code can reassign them later.
 */
package com.ixlalor.compat.os;

import com.ixlalor.utils.Utils;

public class BatteryManagerNative {
    public static String EXTRA_FASTCHARGE_STATUS;
    public static String EXTRA_MAX_CHARGING_CURRENT;
    public static String EXTRA_MAX_CHARGING_VOLTAGE;

    static {
        if (Utils.a()) {
            EXTRA_MAX_CHARGING_CURRENT = "max_charging_current";
            EXTRA_MAX_CHARGING_VOLTAGE = "max_charging_voltage";
            EXTRA_FASTCHARGE_STATUS = "DummyString";
        } else {
            EXTRA_MAX_CHARGING_CURRENT = "max_charging_current";
            EXTRA_MAX_CHARGING_VOLTAGE = "max_charging_voltage";
            EXTRA_FASTCHARGE_STATUS = "fastcharge_status";
        }
    }
}
