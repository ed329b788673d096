/*
 * Holds the PCO state property name, chosen once at class load from Utils.b("10.14.0"); it is
 * "persist.radio.pco.state" when that check is false.
 */
package com.ixlalor.compat.telephony;

import com.ixlalor.utils.Utils;

public class TelephonyPropertiesNative {
    /**
     * Package-private and not final, so only classes in this package can read it, and it keeps
     * whatever the static block assigned unless code reassigns it.
     */
    static String PROPERTY_PCO_STATE;

    public TelephonyPropertiesNative() {
    }

    static {
        if (Utils.b("10.14.0")) {
            PROPERTY_PCO_STATE = "DummyString";
        } else {
            PROPERTY_PCO_STATE = "persist.radio.pco.state";
        }

    }
}
