package com.oplus.compat.os;

import android.os.SystemProperties;

public class SystemPropertiesNative {

    /**
     * Reads the system property key, or def when it is unset.
     */
    public static String a(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
