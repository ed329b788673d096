/*
 * Holds a class name fixed once at class load: the screen-recorder restriction manager name when
 * VersionUtils.j() is true, otherwise null from fallbackValue.
 */
package com.oplus.compat.os.customize;

import com.oplus.compat.utils.util.VersionUtils;

public class OplusCustomizeRestrictionManagerNative {
    public static final String className = resolveClassName();

    public OplusCustomizeRestrictionManagerNative() {
    }

    public static String resolveClassName() {
        return VersionUtils.j() ? "com.oplus.screenrecorder.RestrictionManager" : (String)fallbackValue();
    }

    public static Object fallbackValue() {
        return null;
    }
}
