package com.oplus.compat.telephony;

import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.telephony.PhoneWrapper;

public class PhoneNative {
    /**
     * Assigned once at class initialization by unboxing the result of getPreferredNtMode, when it is non-null.
     */
    public static int preferredNtMode;

    static {
        Object mode = getPreferredNtMode();
        if (mode != null) {
            preferredNtMode = (Integer) mode;
        }
    }

    public PhoneNative() {
    }

    public static Object getPreferredNtMode() {
        return VersionUtils.j() ? PhoneWrapper.PREFERRED_NT_MODE : null;
    }
}
