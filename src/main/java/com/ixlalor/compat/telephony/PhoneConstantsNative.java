/*
 * Holds fixed telephony constants: the key "phone" and slot numbers 0 for SUB1 and 1 for SUB2.
 * Whichever way Utils.b("10.14.0") branches, the values assigned are the same.
 */
package com.ixlalor.compat.telephony;

import com.ixlalor.utils.Utils;

public class PhoneConstantsNative {
    public static String PHONE_KEY;
    public static int SUB1;
    public static int SUB2;

    public PhoneConstantsNative() {
    }

    static {
        if (Utils.b("10.14.0")) {
            PHONE_KEY = "phone";
            SUB1 = 0;
            SUB2 = 1;
        } else {
            PHONE_KEY = "phone";
            SUB1 = 0;
            SUB2 = 1;
        }

    }
}
